/*
 * Converts dip to whole screen pixels by the display's density.
 */
package com.baidu.scenery.util;

import android.content.Context;

/**
 * Density-independent pixels to screen pixels, rounded.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds the result: 3 dip at density 1.5 gives 4.5 + 0.5, cast
        // to 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, int dip) {
        return dip2px(context, dip);
    }
}
