/* Stand-in for the wallet SDK base's device helpers (com.baidu.apollon, not served). */
package com.baidu.apollon.utils;

import android.content.Context;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
