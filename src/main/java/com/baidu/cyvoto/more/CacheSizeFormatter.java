/*
 * Turns a byte count into a short megabyte label with at most one decimal digit, cut off rather
 * than rounded; MoreFragment shows it as the image cache size.
 */
package com.baidu.cyvoto.more;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class CacheSizeFormatter {
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String formatSize(long size) {
        String formatSize = "0M";
        if (size <= 1024) {
            return formatSize;
        }

        double originSize = size / (1024.0 * 1024.0);
        if (originSize <= 0.1) {
            return "0.1M";
        }

        int intValue = Double.valueOf(originSize).intValue();
        double point = originSize - intValue;
        if (point <= 0.05) {
            formatSize = intValue + "M";
        } else {
            // Fractions from 0.05 up to just under 0.1 cut off to 0, so they show as .1: 2.07 MB
            // gives 2.1M, while 2.5 MB gives 2.5M.
            int pointValue = Double.valueOf(point * 10).intValue();
            if (pointValue <= 0) {
                formatSize = intValue + ".1M";
            } else {
                formatSize = intValue + "." + pointValue + "M";
            }
        }

        return formatSize;
    }
}
