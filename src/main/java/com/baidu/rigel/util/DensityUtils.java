package com.baidu.rigel.util;

import android.content.Context;

/**
 * dp to pixels at the screen's density.
 */
public class DensityUtils {
    public static int dpToPx(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
