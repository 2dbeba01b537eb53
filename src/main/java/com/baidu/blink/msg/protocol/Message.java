package com.baidu.blink.msg.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body of a packet: the (decompressed) bytes after the header.
 */
public class Message implements Parcelable {

    public byte[] data;

    public Message() {
    }

    public Message(byte[] data) {
        this.data = data;
    }

    public byte[] getBytes() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source.createByteArray());
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
