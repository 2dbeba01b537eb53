/*
 * Rebuilds a StatisticsBean from a Parcel by reading five strings, then a nested
 * StatisticsActionData. The nested data is attached only when one was written.
 */
package com;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.cloundsdk.social.statistics.StatisticsActionData;
import com.baidu.cloundsdk.social.statistics.StatisticsBean;

/**
 * Reads a StatisticsBean back in the order of its writeToParcel.
 */
public final class StatisticsBeanCreator implements Parcelable.Creator<StatisticsBean> {
    @Override
    public StatisticsBean createFromParcel(Parcel in) {
        StatisticsBean bean = new StatisticsBean();
        bean.setAppId(in.readString());
        bean.setDataId(in.readString());
        bean.setCateId(in.readString());
        bean.setActionId(in.readString());
        bean.setActionType(in.readString());
        // The class loader lets the Parcel find that class's CREATOR. readParcelable returns null
        // when null was written.
        StatisticsActionData data = in.readParcelable(StatisticsActionData.class.getClassLoader());
        // On null, assignActionData is skipped, so the bean keeps whatever a new StatisticsBean
        // holds.
        if (data != null) {
            StatisticsBean.assignActionData(bean, data);
        }
        return bean;
    }

    @Override
    public StatisticsBean[] newArray(int size) {
        return new StatisticsBean[size];
    }
}
