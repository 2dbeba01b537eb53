package com.baidu.mapsdkplatform.comjni.util;

import java.net.URLEncoder;

/**
 * Stand-in for the map SDK's native helper (not served): URL-encodes a parameter value as UTF-8.
 */
public final class AppMD5 {
    private AppMD5() {
    }

    public static String encodeUrlParamsValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
