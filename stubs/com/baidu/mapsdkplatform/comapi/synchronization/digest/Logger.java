package com.baidu.mapsdkplatform.comapi.synchronization.digest;

import android.util.Log;

/**
 * Stand-in for the map SDK's logger (not served): writes to the Android log.
 */
final class Logger {
    private Logger() {
    }

    static void logE(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
