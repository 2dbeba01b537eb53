/*
 * Each level has a form using the default tag that forwards to the tagged form, and each message
 * passes through String.valueOf, so a null message is logged as the text null.
 */
package com.baidu.augmentreality.util;

import android.util.Log;

/**
 * The AR pages' log: android.util.Log under one tag, written only when Constants.DEBUG_LOG is on.
 */
public class ARLog {
    private static final String TAG = "AR";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (Constants.DEBUG_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (Constants.DEBUG_LOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (Constants.DEBUG_LOG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    /**
     * Errors are written whatever DEBUG_LOG holds, unlike the d, i and w levels.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
