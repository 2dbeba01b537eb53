package com.baidu.rigel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting of the chat screens: epoch milliseconds in a SimpleDateFormat pattern.
 */
public class DateUtils2 {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String formatDate(long timeMillis, String pattern) {
        return format(timeMillis, pattern);
    }
}
