package com.baidu.nuomi.andpatch.utils;

import android.util.Log;

/**
 * Log of the patch engine. LEVEL is an android.util.Log priority: messages below it are dropped
 * (AndPatch sets 2 in debug, 6 otherwise).
 */
public class AndPatchLogger {

    public static int LEVEL = Log.ERROR;

    public static void d(String tag, String msg) {
        if (LEVEL <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (LEVEL <= Log.DEBUG) {
            Log.d(tag, msg, t);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (LEVEL <= Log.ERROR) {
            Log.e(tag, msg, t);
        }
    }
}
