/* Stand-in for the wallet SDK's log helper (com.baidu.wallet.core, not served): Android's log. */
package com.baidu.wallet.core.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d("wallet", msg);
    }

    public static void logd(String msg) {
        Log.d("wallet", msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
