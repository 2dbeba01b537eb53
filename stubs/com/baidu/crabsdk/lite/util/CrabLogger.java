package com.baidu.crabsdk.lite.util;

import android.util.Log;

/** Stand-in for the crash SDK's (not served) logger: Android's log, tagged with the app key. */
public final class CrabLogger {

    private CrabLogger() {
    }

    public static void d(String appKey, String msg) {
        Log.d("crab-" + appKey, msg);
    }

    public static void i(String appKey, String msg) {
        Log.i("crab-" + appKey, msg);
    }

    public static void w(String appKey, String msg) {
        Log.w("crab-" + appKey, msg);
    }

    public static void e(String appKey, String msg) {
        Log.e("crab-" + appKey, msg);
    }

    public static void e(String appKey, String msg, Throwable t) {
        Log.e("crab-" + appKey, msg, t);
    }
}
