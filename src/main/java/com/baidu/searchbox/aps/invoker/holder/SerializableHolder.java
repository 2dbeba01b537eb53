/*
 * A Parcelable carrying no fields, so writeToParcel leaves the parcel unchanged and a reader has
 * nothing to skip after it.
 */
package com.baidu.searchbox.aps.invoker.holder;

import android.os.Parcel;
import android.os.Parcelable;

public class SerializableHolder implements Parcelable {

    public SerializableHolder() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    }

    public static final Creator<SerializableHolder> CREATOR = new Creator<SerializableHolder>() {

        @Override
        public SerializableHolder createFromParcel(Parcel in) {
            // Reads no bytes and yields null, so callers get no SerializableHolder instance from a
            // parcel.
            return null;
        }

        @Override
        public SerializableHolder[] newArray(int size) {
            return new SerializableHolder[size];
        }
    };
}
