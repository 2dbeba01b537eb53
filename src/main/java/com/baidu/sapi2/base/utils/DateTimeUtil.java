package com.baidu.sapi2.base.utils;

import android.text.format.DateFormat;

import com.baidu.sapi2.base.debug.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public final class DateTimeUtil {

    /**
     * Offset added to the local clock to get server time, e.g. local 1,000,000 ms plus 5,000 gives
     * 1,005,000.
     */
    public static long TIME_DIFF_IN_MS = 0L;

    /**
     * 服务器时间
     * @return 毫秒
     */
    public static long getStandardCurrentTimeMillis() {
        return System.currentTimeMillis() + TIME_DIFF_IN_MS;
    }

    /**
     * 服务器时间
     * @return 秒
     */
    public static long getStandardCurrentTimeSeconds() {
        // Integer division truncates, e.g. 1,999 ms gives 1 s.
        return getStandardCurrentTimeMillis() / 1000l;
    }

    /**
     * 获取两日期时间差,精确至小时
     * <p/>
     * 如得到相差结果为 1:01:00 时,返回 1 如得到相差结果为 1:59:00 时,返回 1
     * <p/>
     * 参数的大小顺序可以颠倒.
     *
     * @return 两日期的小时差
     */
    public static int getHourDiff(long timestamp1, long timestamp2) {
        long hour = 0;
        long ms = timestamp1 - timestamp2;
        try {
            // Truncates toward zero, e.g. 5,400,000 ms (1.5 h) gives 1.
            hour = Math.abs(ms) / (60 * 60 * 1000);
        } catch (Exception e) {
            Log.e("Log", e);
        }
        return (int) hour;
    }

    /**
     * 获取两日期时间差,精确至分钟
     * <p/>
     * 如得到相差结果为 0:01:01 时,返回 1 如得到相差结果为 0:01:59 时,返回 1
     * <p/>
     * 参数的大小顺序可以颠倒.
     *
     * @return 两日期的分钟差
     */
    public static int getMinuteDiff(long timestamp1, long timestamp2) {
        long min = 0;
        long ms = timestamp1 - timestamp2;
        try {
            min = Math.abs(ms) / (60 * 1000);
        } catch (Exception e) {
            Log.e("Log", e);
        }
        return (int) min;
    }

    /**
     * 获取两日期时间差,精确至秒
     * <p/>
     * 如得到相差结果为 0:00:01 秒时,返回 1
     * <p/>
     * 参数的大小顺序可以颠倒.
     *
     * @return 两日期的秒数差
     */
    public static int getSecondDiff(long timestamp1, long timestamp2) {
        long sec = 0;
        long ms = timestamp1 - timestamp2;
        try {
            sec = Math.abs(ms) / 1000;
        } catch (Exception e) {
            Log.e("Log", e);
        }
        return (int) sec;
    }

    /**
     * 将时间转换为格式化的字符串
     *
     * @return 格式化的时间字符串: 如"2010-06-22 12:08:40" / 时间为null时返回null
     */
    public static String date2String(Date aTime, String pattern) {
        return aTime == null ? null : DateFormat.format(pattern, aTime).toString();
    }

    /**
     * 将毫秒时间 转换为格式化的字符串
     *
     * @return 格式化的时间字符串: 如"2010-06-22 12:08:40"
     */
    public static String date2String(long aTime, String pattern) {
        return DateFormat.format(pattern, aTime).toString();
    }

    /**
     * 获取系统当前时间
     *
     * @return 如"2010-06-20 17:15:16"
     */
    public static String getCurrentTime() {
        return date2String(System.currentTimeMillis(), "yyyy-MM-dd kk:mm:ss");
    }

    /**
     * 检查是否是休眠时间
     *
     * @param startTimeSecond 休眠开始时间,距离0点的秒数
     * @param endTimeSecond   休眠结束时间,距离0点的秒数
     * @param anSecondNeedSet 如果处于休眠时间, 需要再等多少秒, 有值返回
     * @return true:在休眠中;false：不在休眠中
     */
    public static boolean isNowSleepingTimeTest(long startTimeSecond, long endTimeSecond, AtomicLong anSecondNeedSet) {
        boolean result = false;

        Date t = new Date(System.currentTimeMillis());
        // Seconds since local midnight, e.g. 01:30:15 gives 5,415.
        int todayZeroTimeSecond = t.getHours() * 3600 + t.getMinutes() * 60;
        long nowTimeSecond = todayZeroTimeSecond + t.getSeconds();

        if ((nowTimeSecond >= startTimeSecond) && (nowTimeSecond <= endTimeSecond)) {
            result = true;
        } else {
            // Handles a window written with end past 86400. For start 82800 and end 111600, 02:00
            // (7200) becomes 93600 and counts as sleeping.
            nowTimeSecond += 86400;//加一天

            if ((nowTimeSecond >= startTimeSecond) && (nowTimeSecond <= endTimeSecond)) {
                result = true;
            } else {
                result = false;
            }
        }

        if (anSecondNeedSet != null) {
            // Set whether or not sleeping, and from the shifted value when the shift applied. It
            // is negative when past the end.
            anSecondNeedSet.set(endTimeSecond - nowTimeSecond);
        }

        return result;
    }

    /**
     * 检查是否是休眠时间
     *
     * @param startTimeSecond 休眠开始时间, 距离0点的秒数
     * @param endTimeSecond   休眠结束时间, 距离0点的秒数
     * @param anSecondNeedSet 如果处于休眠时间, 需要再等多少秒, 有值时返回
     * @return true:在休眠中, false: 不在休眠中
     */
    public static boolean isNowSleepingTime(long startTimeSecond, long endTimeSecond, AtomicLong anSecondNeedSet) {
        boolean result = false;

        Date t = new Date(System.currentTimeMillis());
        int todayZeroTimeSecond = t.getHours() * 3600 + t.getMinutes() * 60;
        long nowTimeSecond = todayZeroTimeSecond + t.getSeconds();

        // end < start means the window crosses midnight. End moves one day on, and now too when it is before start, e.g.
        // start 82800 and end 25200 give end 111600. At 02:00, now becomes 93600, so the result is
        // sleeping with 18000 s left.
        if (endTimeSecond < startTimeSecond) {
            endTimeSecond += 86400;
            if (nowTimeSecond < startTimeSecond) {
                nowTimeSecond += 86400;
            }
        }

        if ((nowTimeSecond >= startTimeSecond) && (nowTimeSecond <= endTimeSecond)) {
            result = true;
        } else {
            result = false;
        }

        if (anSecondNeedSet != null) {
            // Set whether or not sleeping. It is negative once the end has passed.
            anSecondNeedSet.set(endTimeSecond - nowTimeSecond);
        }

        return result;
    }

    /**
     * 字符串转换到时间格式
     *
     * @param source 输入字符串
     * @return Date
     */
    public static Date string2Date(String source, String pattern) {
        Date date = null;

        // Uses the default locale and time zone. A null source or a parse failure returns null.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        if (null != source) {
            try {
                date = formatter.parse(source);
            } catch (ParseException ex) {
                Log.e("Log", "ParseException");
                Log.e("Log", ex);
            }
        }

        return date;
    }

    /**
     * 获取两日期时间差,精确至天
     *
     * @param timestamp1-日期1对应的毫秒数
     * @param timestamp2-日期2对应的毫秒数
     * @return 相差的天数, 失败时返回-1
     */
    public static int getDayDiff(long timestamp1, long timestamp2) {
        long days = -1;

        // Format then parse truncates both times to local midnight. The result is signed
        // (timestamp1 minus timestamp2), unlike the other diff methods. For example, 23:00 on day
        // 1 and 01:00 on day 3 give -2.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");

        String sourceDate1 = myFormatter.format(new Date(timestamp1));
        String sourceDate2 = myFormatter.format(new Date(timestamp2));

        try {
            java.util.Date date1 = myFormatter.parse(sourceDate1);
            java.util.Date date2 = myFormatter.parse(sourceDate2);

            days = (date1.getTime() - date2.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            Log.e("Log", e);
        }

        return (int) days;
    }

    /**
     * 判断是否同一天
     */
    public static boolean isSameDate(long timestamp1, long timestamp2) {
        boolean isSameDate = false;
        // Same truncation to local midnight. True only when both fall on the same local calendar
        // day.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");

        String sourceDate1 = myFormatter.format(new Date(timestamp1));
        String sourceDate2 = myFormatter.format(new Date(timestamp2));

        try {
            Date date1 = myFormatter.parse(sourceDate1);
            Date date2 = myFormatter.parse(sourceDate2);

            long days = (date1.getTime() - date2.getTime());
            if (days == 0) {
                isSameDate = true;
            }
        } catch (Exception e) {
            Log.e("Log", e);
        }

        return isSameDate;
    }
}
