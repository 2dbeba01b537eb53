package com.baidu.cyvoto.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes on screen: dp to pixels, and "ue" sizes given on the 750 px wide design, scaled to the
 * screen's width.
 */
public class DpUtils {

    private static final float UE_WIDTH = 750f;

    public static int getScreenWidthPixels() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** A length of the 750 px design in pixels of this screen. */
    public static int uepx(int designPx) {
        return Math.round(designPx * getScreenWidthPixels() / UE_WIDTH);
    }

    /** A share of the screen's width in pixels. */
    public static int uePercentPx(float percent) {
        return Math.round(percent * getScreenWidthPixels());
    }

    public static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int fromDPToPix(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
