package com.baidu.blink.utils;

/**
 * Screen size in pixels, filled by BlinkApplication from the display metrics.
 */
public class DensityUtil {
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
}
