/*
 * Static formatters that turn Unix times in seconds into short display strings in the device's
 * default time zone. formatDuration takes a plain count of seconds.
 */
package com.baidu.cyvoto.nativehome.card.ticket;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TicketTimeUtils {
    private static String[] WEEK_DAY_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("M月d日H:mm");

    /**
     * Multiplying by 1000 gives the milliseconds SimpleDateFormat expects; output looks like
     * 3月5日9:07.
     */
    public static String formatShortDateTime(long seconds) {
        return DATE_FORMAT.format(seconds * 1000);
    }

    public static String formatMonthDayWeek(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK counts from Sunday = 1, so subtracting one indexes WEEK_DAY_NAMES from 周日.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return month + "月" + dayOfMonth + "日" + WEEK_DAY_NAMES[dayOfWeek];
    }

    public static String formatHourMinute(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        StringBuilder sb = new StringBuilder();
        // Both hour and minute are zero-padded, so 7:05 becomes "07:05".
        if (hour < 10) {
            sb.append(0);
        }
        sb.append(hour).append(":");
        if (minute < 10) {
            sb.append(0);
        }
        sb.append(minute);
        return sb.toString();
    }

    public static String formatDuration(long seconds) {
        // Whole hours and leftover minutes, with remaining seconds dropped: 9000 gives 2小时30分.
        int hour = (int) (seconds / 3600);
        int minute = (int) (seconds % 3600 / 60);
        return hour + "小时" + minute + "分";
    }
}
