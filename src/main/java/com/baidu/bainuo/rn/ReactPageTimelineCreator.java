/*
 * Parcelable.Creator for ReactPageTimeline, used when a journal is read back from an intent extra.
 * It rebuilds the journal through the Parcel constructor and allocates typed arrays.
 */
package com.baidu.bainuo.rn;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

final class ReactPageTimelineCreator implements Parcelable.Creator {
    ReactPageTimelineCreator() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public ReactPageTimeline createFromParcel(Parcel source) {
        return new ReactPageTimeline(source);
    }

    @Override
    public ReactPageTimeline[] newArray(int size) {
        return new ReactPageTimeline[size];
    }
}
