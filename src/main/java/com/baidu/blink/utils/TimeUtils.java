/*
 * Converts epoch-millisecond timestamps to and from date strings and compares them by calendar day
 * in the device's default time zone. The display helpers build a Date from the millisecond value
 * and format it, either with the two shared formatters or with dateToString, which creates a new
 * formatter on each call. The day checks all go through isSameDay.
 */
package com.baidu.blink.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	private static final long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000;

	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Both shared formatters are used by every call; SimpleDateFormat keeps mutable state while
	 * formatting, so these instances suit use from one thread at a time.
	 */
	@SuppressLint("SimpleDateFormat")
	private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");

	private final static SimpleDateFormat DATE_FORMAT_DISPLAY = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static long formatServerTime(String time) {
		return 0;
	}

	/**
	 * 給定一個時間，返回時間戳
	 * 
	 * @param formatstr
	 *            formatType的時間格式
	 * @param formatType
	 *            給定的時間
	 * @return 格式化後的時間戳
	 */
	public static Long transferStringDateToLong(String formatstr,
			String formatType) throws ParseException {
		// The first argument is used as the pattern and the second as the text to parse; text that
		// does not match raises ParseException to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat(formatstr);
		Date date = sdf.parse(formatType); // 將給定的字符串中的日期提取出來
		return date.getTime();
	}

	public static String formatDateTime(long time) {
		Date date = new Date(time);
		return DATE_FORMAT.format(date);
	}

	public static String formatDateDisplay(long time) {
		Date date = new Date(time);
		return DATE_FORMAT_DISPLAY.format(date);
	}

	public static boolean isToday(long time) {
		return isSameDay(time, System.currentTimeMillis());
	}

	public static boolean isYesterday(long time) {
		return isSameDay(time, System.currentTimeMillis()
				- MILLISECONDS_PER_DAY);
	}

	public static boolean isSameDay(long time, long dstTime) {
		Date time0 = new Date(time);
		Date dstTime0 = new Date(dstTime);

		// Both instants are split into fields using the default time zone, so 23:59 and 00:01 on
		// adjacent dates differ in DAY_OF_MONTH and compare as different days.
		Calendar date = Calendar.getInstance();
		date.setTime(time0);

		Calendar today = Calendar.getInstance();
		today.setTime(dstTime0);
		return date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& date.get(Calendar.MONTH) == today.get(Calendar.MONTH)
				&& date.get(Calendar.DAY_OF_MONTH) == today
						.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 获取访客时间格式
	 * @return 下午 22：06
	 */
	public static String getVisitorTime(long time) {
		Date date = new Date(time);  
		String create_time = dateToString(date, "HH:mm");  
		
		boolean isAfternoon = isAfternoon(date);  
		// The time stays in 24-hour form and only the prefix follows AM_PM, so 22:06 gives 下午
		// 22:06 and 09:30 gives 上午 09:30.
		String ap = "上午";
		if(isAfternoon) {
		    ap = "下午"; 
		}
		return ap + " " + create_time;
	}

	/**
	 * 获取访客时间格式
	 * @return yyyy-MM-dd
	 */
	public static String getVisitorTitleTime(long time) {
		Date date = new Date(time);  
		String create_time = dateToString(date, "yyyy-MM-dd");
		return create_time;
	}
	
	/** 
	 * judge if the date is afternoon 
	 */  
	public static boolean isAfternoon(Date date) {  
	    Calendar cal = Calendar.getInstance();  
	    cal.setTime(date);  
	    // PM begins at 12:00, so noon itself counts as afternoon.
	    return cal.get(Calendar.AM_PM) == Calendar.PM;  
	}  
	
	/** 
	 * convert date to string 
	 */  
	public static String dateToString(Date date, String format){  
	    String str = "";  
	    // An invalid pattern throws here, before the try; only failures while formatting are
	    // swallowed, and those yield the empty string.
	    SimpleDateFormat f = new SimpleDateFormat(format);  
	    try{  
	        str = f.format(date);  
	    }catch(Exception ex){
	    }  
	    return str;  
	}  
	
}
