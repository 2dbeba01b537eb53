/* Stand-in for Baidu's DuMix AR SDK (see com.baidu.ar.ARFragment): the host's app id and key. */
package com.baidu.ar.bean;

public class DuMixARConfig {
    private static String sAppId;
    private static String sAPIKey;

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static void setAPIKey(String apiKey) {
        sAPIKey = apiKey;
    }

    public static String getAPIKey() {
        return sAPIKey;
    }
}
