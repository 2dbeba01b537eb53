package com.alvatix.util;

import android.os.Build;

import com.alvatix.R;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Formats prices, money, dates and times for display, checks user input (phone, zip), and maps
 * categories and deal types to their icons.
 */
public final class PriceFormat {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern ZIP = Pattern.compile("^\\d{6}$");

	private PriceFormat() {
	}

	/** A price in yuan without trailing zeros: 12.5, 30, 0.99. */
	public static String format(double value) {
		return new DecimalFormat("0.##").format(value);
	}

	/** A time as month, day, hour and minute ("12-15 09:30"); 0 is not known yet. */
	public static String format(long time) {
		if (time <= 0) {
			return "--";
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** An amount kept as text; text that is no number shows as 0. */
	public static String format(String amount) {
		return format(parse(amount));
	}

	public static String formatPrice(double value) {
		return "¥" + format(value);
	}

	public static String formatMoney(double value) {
		return new DecimalFormat("0.00").format(value) + "元";
	}

	public static String formatAmount(double amount) {
		return formatAmount(String.valueOf(amount));
	}

	public static String formatAmount(String amount) {
		return new DecimalFormat("0.00").format(parse(amount));
	}

	public static String formatBalance(String amount) {
		return "¥" + formatAmount(amount);
	}

	private static double parse(String amount) {
		try {
			return amount == null ? 0 : Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A day as "yyyy-MM-dd". */
	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/** "yyyy-MM-dd" to a date; null when it does not parse. */
	public static Date parseDate(String date) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The Calendar day of week (Calendar.SUNDAY ... Calendar.SATURDAY). */
	public static int getWeekDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/** A span of ms as days, hours, minutes and seconds: "2天03:04:05", or "03:04:05" under a day. */
	public static String formatLeftTime(long millis) {
		long s = Math.max(millis, 0) / 1000;
		long days = s / 86400;
		String hms = String.format(Locale.CHINA, "%02d:%02d:%02d", (s % 86400) / 3600, (s % 3600) / 60, s % 60);
		return days > 0 ? days + "天" + hms : hms;
	}

	/** Display width: a wide (Chinese) character counts 2, any other 1. */
	public static int getDisplayLength(String text) {
		if (text == null) {
			return 0;
		}
		int n = 0;
		for (int i = 0; i < text.length(); i++) {
			n += text.charAt(i) > 0xff ? 2 : 1;
		}
		return n;
	}

	public static boolean isPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isPhoneValid(String phone) {
		return isPhoneNumber(phone);
	}

	public static boolean isZipValid(String zip) {
		return zip != null && ZIP.matcher(zip).matches();
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** The cache file name of a url: its MD5 in hex. */
	public static String toFileName(String url) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(url.hashCode());
		}
	}

	/** The icon of a category (its own, or its top category's): the shop's category ids. */
	public static int getCatalogIcon(long categoryId) {
		switch ((int) categoryId) {
		case 326:
		case 340:
		case 341:
			return R.drawable.catalog_food;
		case 320:
		case 377:
			return R.drawable.catalog_fun;
		case 350:
			return R.drawable.catalog_beauty;
		case 345:
			return R.drawable.catalog_travel;
		case 360:
		case 370:
			return R.drawable.catalog_life;
		default:
			return R.drawable.catalog_all;
		}
	}

	public static int getIconResource(long category) {
		return getCatalogIcon(category);
	}

	/** The icon of a deal type: 0 group deal, 1 voucher, 2 lottery. */
	public static int getTypeIcon(int type) {
		switch (type) {
		case 1:
			return R.drawable.deal_type_voucher;
		case 2:
			return R.drawable.deal_type_lottery;
		default:
			return R.drawable.deal_type_group;
		}
	}
}
