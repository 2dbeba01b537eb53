/*
 * Wraps an IBinder in a Parcelable so it can be carried wherever Parcelables are accepted.
 * writeToParcel stores it with writeStrongBinder, and CREATOR rebuilds it through the private
 * constructor with readStrongBinder, so the receiver gets a binder for the same remote object.
 */
package com.baidu.cyvoto.component.servicebridge.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableBinder implements Parcelable {
    IBinder binder;

    public ParcelableBinder(IBinder binder) {
        this.binder = binder;
    }


    private ParcelableBinder(Parcel in) {
        // Must read exactly what writeToParcel wrote, one strong binder, or later values in the
        // same parcel would be misread.
        binder = in.readStrongBinder();
    }

    public IBinder getBinder() {
        return binder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }

    public static final Parcelable.Creator<ParcelableBinder> CREATOR = new Parcelable.Creator<ParcelableBinder>() {
        @Override
        public ParcelableBinder createFromParcel(Parcel source) {
            return new ParcelableBinder(source);
        }

        @Override
        public ParcelableBinder[] newArray(int size) {
            return new ParcelableBinder[size];
        }
    };
}
