package com.baidu.crabsdk.lite;

import java.util.HashMap;

/**
 * Stand-in for the crash SDK's (crabsdk lite, not served) settings: each app key's options
 * (sdk_upload_immediate, sdk_wifi, sdk_appkey, sdk_appvn, sdk_url) and the upload addresses, which
 * are under the crash server that the option sdk_url names (CrabLite.init; in a run, the shop server
 * replacement's /crab/...).
 */
public final class CrabConfig {
    public static final HashMap<String, HashMap<String, Object>> appConfigs = new HashMap<String, HashMap<String, Object>>();

    private CrabConfig() {
    }

    public static String getCrashUrl(String appKey) {
        return server(appKey) + "/crab/crash";
    }

    public static String getExceptionUrl(String appKey) {
        return server(appKey) + "/crab/exception";
    }

    public static String getNativeUrl(String appKey) {
        return server(appKey) + "/crab/native";
    }

    private static String server(String appKey) {
        HashMap<String, Object> configs = appConfigs.get(appKey);
        Object url = configs == null ? null : configs.get("sdk_url");
        return url == null ? "" : (String) url;
    }
}
