/*
 * Protocol packet made of a header and an optional body Message from this package. It can be
 * turned into wire bytes with getBytes or passed between processes as a Parcelable. The parcel
 * writes and reads the header first and the body second.
 */
package com.baidu.blink.msg.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.blink.utils.Utils;

public class BLinkPacket implements Parcelable {

    /**
     * Shared instance with neither header nor body.
     */
    public static final BLinkPacket KEEP_ALIVE = new BLinkPacket();

    private static final String TAG = "Packet";

    public BLinkPacketHeader packetHead;
    public Message message;

    public BLinkPacket(BLinkPacketHeader packetHead, Message message) {
        this.packetHead = packetHead;
        this.message = message;
    }

    public BLinkPacket() {
    }

    /**
     * Requires a non-null packetHead. messageSize is set to the body length (0 when the body or
     * its bytes are null) before the header is serialized. A 40-byte body gives messageSize 40 and
     * the header bytes joined by Utils.sumArray with the body bytes; an empty body yields the
     * header bytes alone.
     */
    public byte[] getBytes() {
        int size;
        if (message != null && message.getBytes() != null) {
            size = message.getBytes().length;
        } else {
            size = 0;
        }

        packetHead.messageSize = size;
        return size > 0
                ? Utils.sumArray(this.packetHead.getBytes(), this.message.getBytes())
                : this.packetHead.getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(packetHead, 0);
        if (message != null) {
            dest.writeParcelable(message, 0);
        } else {
            // Writing null keeps the parcel layout fixed, so createFromParcel always reads two
            // entries and gets a null body back.
            dest.writeParcelable(null, 0);
        }
    }

    public static final Parcelable.Creator<BLinkPacket> CREATOR = new Creator<BLinkPacket>() {

        @Override
        public BLinkPacket[] newArray(int size) {
            return new BLinkPacket[size];
        }

        @Override
        public BLinkPacket createFromParcel(Parcel source) {
            BLinkPacket BLinkpacket = new BLinkPacket();
            BLinkpacket.packetHead = source.readParcelable(BLinkPacketHeader.class.getClassLoader());
            // Reads in the same order writeToParcel wrote, each with its own class loader so the
            // types can be rebuilt in another process.
            BLinkpacket.message = source.readParcelable(Message.class.getClassLoader());

            return BLinkpacket;
        }
    };

    @Override
    public String toString() {

        // The body is decoded with the platform default charset, only for display.
        String bodyStr = message != null && message.data != null ? new String(message.data) : null;
        return "BLinkPacket Header[ " + (packetHead != null ? packetHead.toString() : "null") + "] body=[" + bodyStr + "]";
    }

    public long getMessageId() {
        return this.packetHead.getMsgId();
    }

}
