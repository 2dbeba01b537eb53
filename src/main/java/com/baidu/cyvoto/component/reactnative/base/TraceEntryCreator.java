/*
 * Parcelable.Creator for ReactNativePageTracer.TraceEntry: createFromParcel passes the parcel to
 * the entry's Parcel constructor, and newArray returns a typed array of the given size whose slots
 * are all null.
 */
package com.baidu.cyvoto.component.reactnative.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a trace entry from a Parcel through its CREATOR.
 */
final class TraceEntryCreator implements Parcelable.Creator<ReactNativePageTracer.TraceEntry> {
    @Override
    public ReactNativePageTracer.TraceEntry createFromParcel(Parcel source) {
        return new ReactNativePageTracer.TraceEntry(source);
    }

    @Override
    public ReactNativePageTracer.TraceEntry[] newArray(int size) {
        return new ReactNativePageTracer.TraceEntry[size];
    }
}
