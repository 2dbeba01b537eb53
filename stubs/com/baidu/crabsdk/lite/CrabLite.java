package com.baidu.crabsdk.lite;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the crash SDK's (crabsdk lite, not served) entry: the app's context and one app
 * key's settings (its crash server). Its native crash catcher is not here (NDK_VERSION "none").
 */
public final class CrabLite {
    public static final String NDK_VERSION = "none";

    static Context sContext;

    private CrabLite() {
    }

    /** The app key's crash server, e.g. "http://127.0.0.1:8080" (uploads go to its /crab/...). */
    public static void init(Context context, String appKey, String serverUrl) {
        sContext = context.getApplicationContext();
        HashMap<String, Object> configs = new HashMap<String, Object>();
        configs.put("sdk_appkey", appKey);
        configs.put("sdk_url", serverUrl);
        CrabConfig.appConfigs.put(appKey, configs);
    }

    public static Context getContext() {
        return sContext;
    }
}
