package com.baidu.cyvoto.common.util;

/**
 * Sizes of pictures made for one screen density on another.
 */
public class DimenUtil {

    /** size (px at sourceDpi) in px at targetDpi, rounded. */
    public static int getScaleSize(int size, int sourceDpi, int targetDpi) {
        return sourceDpi <= 0 ? size : Math.round((float) size * targetDpi / sourceDpi);
    }
}
