/*
 * Parcelable.Creator for ReactNativePageInfo: it rebuilds an instance through the protected Parcel
 * constructor and allocates typed arrays on request.
 */
package com.baidu.bainuo.rn;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

final class ReactNativePageInfoCreator implements Parcelable.Creator {
    ReactNativePageInfoCreator() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public ReactNativePageInfo createFromParcel(Parcel in) {
        return new ReactNativePageInfo(in);
    }

    @Override
    public ReactNativePageInfo[] newArray(int size) {
        return new ReactNativePageInfo[size];
    }
}
