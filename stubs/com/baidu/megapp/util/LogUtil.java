package com.baidu.megapp.util;

import android.util.Log;

/**
 * Stand-in for the plug-in host's local log.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
