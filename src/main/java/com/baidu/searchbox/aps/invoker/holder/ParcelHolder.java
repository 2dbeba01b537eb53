/*
 * A Parcelable with no state: writeToParcel adds no bytes, so a parcel round trip carries nothing.
 */
package com.baidu.searchbox.aps.invoker.holder;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelHolder implements Parcelable {

    public ParcelHolder() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    }

    public static final Creator<ParcelHolder> CREATOR = new Creator<ParcelHolder>() {

        @Override
        public ParcelHolder createFromParcel(Parcel in) {
            // Consumes nothing from the parcel and hands back null rather than a new holder.
            return null;
        }

        @Override
        public ParcelHolder[] newArray(int size) {
            return new ParcelHolder[size];
        }
    };
}
