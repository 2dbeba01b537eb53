/*
 * Stands in for the wallet SDK's display helper (com.baidu.apollon.utils.DisplayUtils), which no
 * registry serves: the one conversion the app calls.
 */
package com.baidu.apollon.utils;

import android.content.Context;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** dip to pixels at the context's density, rounded. */
    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
