package com.baidu.crabsdk.lite.util;

import android.os.Build;

/** Stand-in for the crash SDK's (not served) system facts: the API level. */
public final class OsInfo {

    private OsInfo() {
    }

    public static int getOsVersionCode() {
        return Build.VERSION.SDK_INT;
    }
}
