package com.baidu.cyvoto.live;

/**
 * Counts of the live room (likes) as shown: below ten thousand as they are, from there in units
 * of 万 with one decimal, e.g. 12345 is "1.2万".
 */
public final class CountFormatter {

    private CountFormatter() {
    }

    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(Math.max(count, 0));
        }
        int tenths = count / 1000;
        return tenths % 10 == 0 ? (tenths / 10) + "万" : (tenths / 10) + "." + (tenths % 10) + "万";
    }
}
