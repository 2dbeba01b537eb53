/*
 * Parcelable.Creator for ReactNativePageTracer: createFromParcel passes the parcel to the tracer's
 * Parcel constructor, and newArray returns a typed array of the given size filled with nulls.
 */
package com.baidu.cyvoto.component.reactnative.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ReactNativePageTracer from a Parcel through its CREATOR.
 */
final class PageTracerCreator implements Parcelable.Creator<ReactNativePageTracer> {
    @Override
    public ReactNativePageTracer createFromParcel(Parcel source) {
        return new ReactNativePageTracer(source);
    }

    @Override
    public ReactNativePageTracer[] newArray(int size) {
        return new ReactNativePageTracer[size];
    }
}
