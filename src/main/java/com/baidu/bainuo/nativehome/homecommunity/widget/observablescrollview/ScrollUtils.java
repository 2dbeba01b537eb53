package com.baidu.bainuo.nativehome.homecommunity.widget.observablescrollview;

public final class ScrollUtils {

    private ScrollUtils() {
    }

    /** value kept within [minValue, maxValue]. */
    public static float clamp(float value, float minValue, float maxValue) {
        return Math.min(maxValue, Math.max(minValue, value));
    }
}
