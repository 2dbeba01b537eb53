/*
 * Rebuilds ProcessInfo objects from a Parcel through their protected constructor, which reads the
 * command line and then the pid, and makes typed arrays.
 */
package com.brimerio.process;

import android.os.Parcel;
import android.os.Parcelable;

final class ProcessInfoCreator implements Parcelable.Creator<ProcessInfo> {
    @Override
    public final ProcessInfo createFromParcel(Parcel parcel) {
        return new ProcessInfo(parcel);
    }

    @Override
    public final ProcessInfo[] newArray(int size) {
        return new ProcessInfo[size];
    }
}
