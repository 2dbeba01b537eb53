/*
 * Forwards messages to Android's Log.wtf only when isEnabled returns true, which it does
 * unconditionally, so every call is logged.
 */
package com.baidu.cyvoto.component.servicebridge.util;

import android.util.Log;

@SuppressWarnings("unused")
public class LogUtil {
    public static void wtf(String TAG, String message) {
        if (isEnabled()) {
            Log.wtf(TAG, message);
        }
    }

    public static boolean isEnabled() {
        return true;
    }
}
