/*
 * Builds ProcFile objects from a Parcel, and arrays of them, as the Parcelable contract requires.
 */
package com.brimerio.process;

import android.os.Parcel;
import android.os.Parcelable;

final class ProcFileCreator implements Parcelable.Creator<ProcFile> {
    @Override
    public final ProcFile createFromParcel(Parcel parcel) {
        return new ProcFile(parcel);
    }

    @Override
    public final ProcFile[] newArray(int size) {
        return new ProcFile[size];
    }
}
