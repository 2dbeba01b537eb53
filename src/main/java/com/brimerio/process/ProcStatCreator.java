/*
 * Rebuilds ProcStat objects from a Parcel through their package-visible constructor, passing a
 * zero byte only to pick that overload, and makes typed arrays.
 */
package com.brimerio.process;

import android.os.Parcel;
import android.os.Parcelable;

final class ProcStatCreator implements Parcelable.Creator<ProcStat> {
    @Override
    public final ProcStat createFromParcel(Parcel parcel) {
        return new ProcStat(parcel, (byte) 0);
    }

    @Override
    public final ProcStat[] newArray(int size) {
        return new ProcStat[size];
    }
}
