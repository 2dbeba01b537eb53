/*
 * Finds the statistic callback class named in the host's meta-data, creates a fresh instance by
 * reflection on every report, and hands it the details of one plug-in invoke.
 */
package com.baidu.searchbox.aps.invoker.statistic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.callback.StatisticCallback;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;

/**
 * Reports how the invoke activity opened a plug-in to the host's StatisticCallback (manifest
 * meta-data aps.plugin.callback.statistic); without one nothing is reported.
 */
public final class ResultReporter {

    private ResultReporter() {
    }

    /** invokeFlag: TargetActivatorProxy's answer, 0 when the plug-in opened. */
    public static void report(Context context, int invokeFlag, String packageName, String methodName, String from,
                              int flag, Object[] hostExtra, boolean showLoading) {
        ApplicationInfo info = PluginManager.getApplicationInfoWithMetaData();
        String cls = info == null || info.metaData == null ? null
                : info.metaData.getString(StatisticCallback.META_DATA_NAME);
        if (TextUtils.isEmpty(cls)) {
            return;
        }
        try {
            // A new instance is made per report, so the class needs an accessible no-argument
            // constructor. A failure to find or create it is printed only in debug builds and
            // otherwise dropped.
            StatisticCallback callback = (StatisticCallback) Class.forName(cls).newInstance();
            // showLoading maps to 1 or 0, and invokeFlag 0 maps to success true. For example,
            // invokeFlag 3 with showLoading true reports 1 and false. The fourth argument is
            // always null and the last always 0.
            callback.addInvokePluginStatisticInHost(context, flag, packageName, null, methodName,
                    showLoading ? 1 : 0, hostExtra, invokeFlag == 0, 0);
        } catch (ReflectiveOperationException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        }
    }
}
