/*
 * Thin static wrappers over android.util.Log: log writes at info level and d at debug level, under
 * the caller's tag.
 */
package com.baidu.ibeacon.util;

import android.util.Log;

/**
 * The beacon SDK's log.
 */
public final class BeaconLog {
    private BeaconLog() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
