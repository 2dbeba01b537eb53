/* Stand-in for the wallet SDK base's input checks (com.baidu.apollon, not served): a second tap within half a second, a mainland mobile number. */
package com.baidu.apollon.utils;

import android.os.SystemClock;

public final class CheckUtils {
    private static long lastClick;

    private CheckUtils() {
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClick != 0 && now - lastClick < 500;
        lastClick = now;
        return fast;
    }

    public static boolean isMobileAvailable(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
