package com.baidu.cyvoto.mine.util;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Common functions.
 */
public class FormatUtil {

    /**
     * Formats the timestamp to the given pattern.
     * 
     * @param pattern the pattern to format the time
     * @param timestamp the timestamp, measured in seconds
     * @return formatted time
     */
    public static String formatTimestamp(String pattern, String timestamp) {
        String time = "";
        if (timestamp == null || timestamp.length() == 0) {
            return time;
        }
        long stime;
        try {
            stime = Long.valueOf(timestamp);
        } catch (Exception e) {
            return time;
        }
        Date date = new Date(stime * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        time = DateFormat.format(pattern, calendar).toString();
        return time;
    }

    /**
     * Transform price in cent format, dropping trailing zero decimals.
     * 
     * @param cent price in cent
     * @return formated price
     */
    public static String formatPrice(long cent) {
        String format = "";
        if ((cent % 10) != 0) {
            format += "%.2f";
        } else {
            if ((cent / 10 % 10) != 0) {
                format += "%.1f";
            } else {
                format += "%.0f";
            }
        }
        return String.format(format, cent / 100.0);
    }

    /**
     * Mask the characters at positions 3 to 7 of the phone number.
     * 
     * @param phoneNum the real phone number
     * @return masked phone number
     */
    public static String maskMobile(String phoneNum) {
        if (phoneNum != null && phoneNum.length() >= 8) {
            StringBuilder sb = new StringBuilder(phoneNum);
            return sb.replace(3, 8, "*****").toString();
        }
        return phoneNum;

    }
}
