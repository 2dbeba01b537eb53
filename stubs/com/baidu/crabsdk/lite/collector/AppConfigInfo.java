package com.baidu.crabsdk.lite.collector;

import android.content.Context;
import android.content.res.Configuration;

/** Stand-in for the crash SDK's (not served) collector of the app's current configuration. */
public final class AppConfigInfo {

    private AppConfigInfo() {
    }

    public static String getAppCurConfig(String appKey, Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.toString();
    }
}
