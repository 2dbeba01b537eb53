/*
 * Holds time-of-day helpers and a logging helper for the hotel card. timeOfDayMillis moves a
 * timestamp to a given clock time on the same calendar day in the default time zone. timeSlotOf
 * uses it to build three inclusive daily ranges and classify an instant as 1, 2 or 3. logShowEvent
 * sends a statistics event with a 1-based item position and the card's position.
 */
package com.baidu.cyvoto.nativehome.card.hotel;

import android.support.v4.util.ArrayMap;

import com.baidu.bainuo.common.statistics.StatisticsTools;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

public class HotelTimeUtil {

    public static long timeOfDayMillis(long currentMillis, int hour, int minute, int second) {
        Calendar calendar = new GregorianCalendar();
        // Only hour, minute and second are replaced, so the date and the millisecond field come
        // from currentMillis. For example, 10:30:12.500 with (14, 59, 59) gives 14:59:59.500 on
        // the same day.
        calendar.setTimeInMillis(currentMillis);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTimeInMillis();
    }

    /**
     * 判断时间段，早（0:00-15:00）晚（15:00-21:00）夜（21:00-24:00）：1,2,3表示; -1 错误
     */
    public static int timeSlotOf(long currentMillis) {
        int statist = -1;
        long morningStart = timeOfDayMillis(currentMillis, 0, 0, 0);
        long morningEnd = timeOfDayMillis(currentMillis, 14, 59, 59);

        long afternoonStart = timeOfDayMillis(currentMillis, 15, 0, 0);
        long afternoonEnd = timeOfDayMillis(currentMillis, 20, 59, 59);

        long nightStart = timeOfDayMillis(currentMillis, 21, 0, 0);
        long nightEnd = timeOfDayMillis(currentMillis, 23, 59, 59);

        // The bounds are inclusive. For example, 16:20 lies between afternoonStart and
        // afternoonEnd, so the result is 2. Any instant outside all three ranges keeps -1.
        if (currentMillis >= morningStart && currentMillis <= morningEnd) {
            statist = 1;// 早
        } else if (currentMillis >= afternoonStart && currentMillis <= afternoonEnd) {
            statist = 2;// 晚
        } else if (currentMillis >= nightStart && currentMillis <= nightEnd) {
            statist = 3;// 夜
        }

        return statist;
    }

    public static void logShowEvent(String showId, String showExt, int position, int cardPosition) {
        Map<String, Object> statisticsMap = new ArrayMap<String, Object>();
        // "time" carries the card position exactly as the caller passed it.
        statisticsMap.put("pos", position + 1);// 从第一个开始显示
        statisticsMap.put("time", cardPosition);
        StatisticsTools.onEventNALog(showId, showExt, null, statisticsMap);
    }

}
