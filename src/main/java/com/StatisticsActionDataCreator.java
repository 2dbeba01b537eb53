/*
 * Rebuilds a StatisticsActionData from a Parcel by reading fifteen strings in a fixed sequence,
 * each passed straight to one setter.
 */
package com;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.cloundsdk.social.statistics.StatisticsActionData;

/**
 * Reads a StatisticsActionData back in the order of its writeToParcel.
 */
public final class StatisticsActionDataCreator implements Parcelable.Creator<StatisticsActionData> {
    @Override
    public StatisticsActionData createFromParcel(Parcel in) {
        StatisticsActionData data = new StatisticsActionData();
        // The reads must follow the writer field for field. Every field is a String, so if two
        // lines were swapped each value would silently land in the other field, with no error to
        // show it.
        data.setSource(in.readString());
        data.setMode(in.readString());
        data.setType(in.readString());
        data.setPlatform(in.readString());
        data.setTime(in.readString());
        data.setDescription(in.readString());
        data.setSdkVersion(in.readString());
        data.setResult(in.readString());
        data.setPkgName(in.readString());
        data.setAppVersion(in.readString());
        data.setSysPlatform(in.readString());
        data.setProductId(in.readString());
        data.setExtraInfo(in.readString());
        data.setUrl(in.readString());
        data.setPathinfo(in.readString());
        return data;
    }

    @Override
    public StatisticsActionData[] newArray(int size) {
        // The Parcelable contract uses this to allocate a typed array when reading arrays of this
        // type. The slots start as null.
        return new StatisticsActionData[size];
    }
}
