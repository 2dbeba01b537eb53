/*
 * Static helpers for an Android app: hex and MD5 encoding, number and string formatting, parsing
 * with zero or sentinel fallbacks, and random picks and names. Other helpers measure and truncate
 * text for views, build nine-patch chunks and compute great-circle distances. The MD5 helpers
 * share the hex encoder, and both ellipsizeTextEnd variants cut to a line limit and append "...".
 * The text-width variant first splits lines with autoSplit. No instance state is kept; the static
 * fields are constants, a formatter and the earth radius.
 */
package com.baidu.blink.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Pattern;

public class Tools {
	/**
	 * Holds the fully qualified class name, not the simple name.
	 */
	public final static String TAG = Tools.class.getName();

	// 货币符号
	public static final String RMB = "¥";

	/**
	 * 16进制字符
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Each byte yields two uppercase hex digits, high nibble first; masking before the shift keeps
	 * negative bytes in range, so (byte)0xAB (-85) becomes "AB".
	 */
	public static String toHexStringNew(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// 高4位
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			// 低4位
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Produces output identical to toHexStringNew; the MD5 helpers below call this one.
	 */
	public static String toHexString2(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Returns the uppercase hex digest of the UTF-8 bytes, or "" if MD5 or UTF-8 is unavailable.
	 */
	public static String md5New(String str) {

		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.update(str.getBytes("UTF-8"));
			return toHexString2(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取md5字符串
	 */
	public static String getMD5(String key) {
		// The key is the fallback result: if hashing fails the original key is returned unchanged
		// instead of a 32-character digest.
		String cacheKey = key;
		try {
			final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(key.getBytes("UTF-8"));
			cacheKey = toHexString2(messageDigest.digest());
			// Lowercasing makes this result differ in case from md5New and getMD5(byte[]) for the
			// same input.
			cacheKey = cacheKey.toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			cacheKey = key;
		}
		return cacheKey;
	}

	/**
	 * 获取MD5哈希编码
	 */
	public static String getMD5(byte[] bts) {
		// Unlike the String overload, failure yields "" and the hex stays uppercase.
		String md5 = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(bts);
			md5 = toHexString2(messageDigest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5;
	}

	public static String splitNumber(String oldStr) {
		String currentString = "";
		if (!isEmpty(oldStr)) {
			// Only the integer part gets grouping; for example "1234567.89" gives "1,234,567.89",
			// and any text after a second dot is dropped.
			String[] stringArray = oldStr.split("\\.");
			String tempString = "";
			if (stringArray.length > 0) {
				int length = stringArray[0].length();
				// Characters are prepended from the right, and a comma goes in before every third
				// one: for 1234567, i = 3 and i = 6 add commas, giving 1,234,567.
				for (int i = 0; i < length; i++) {
					if (i != 0 && i % 3 == 0) {
						tempString = "," + tempString;
					}
					tempString = stringArray[0].charAt(length - 1 - i)
							+ tempString;
				}
				currentString = tempString;
			}
			if (stringArray.length > 1) {
				currentString = currentString + "." + stringArray[1];
			}
		} else {
			currentString = oldStr;
		}
		return currentString;
	}

	/**
	 * 获取组合公式C(n,r)=n!/(r!(n-r)!)的值
	 */
	public static long getCombination(int r, int n) {
		if (n < r) {
			return 0;
		}
		long result = 1;
		int div, ops; // divisor - 除数 option - 操作数
		// The larger of r and n-r is cancelled against n!, so only the short product remains. For
		// C(5,2): div = 2 and ops = 3, the product is 4*5 = 20, and 20/2! = 10.
		if (r > n - r) { // 为了减小计算量
			div = n - r;
			ops = r;
		} else {
			div = r;
			ops = n - r;
		}
		for (int i = ops + 1; i <= n; i++) {
			result = result * i;
		}
		result = result / getFactorial(div);
		return result;
	}

	/**
	 * 获取dp对应的像素
	 */
	public static int getPixelByDip(Context context, int dp) {
		float ratioDeviceDensity = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds non-negative values to the nearest pixel, so 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * ratioDeviceDensity + 0.5f);
	}

	/**
	 * 获取sp对应的像素
	 */
	public static int getPixelBySp(Context context, int sp) {
		float ratiopParamsDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Unlike getPixelByDip, this truncates without rounding.
		return (int) (sp * ratiopParamsDensity);
	}

	/**
	 * 获取阶乘, 这里要注意传入的数值范围, 范围过大会溢出.
	 */
	public static long getFactorial(int n) {
		long result = 1;
		// 20! is the largest factorial that fits in a long, and n <= 0 returns 1. getCombination
		// depends on this through div, which is at most n/2.
		for (int i = 1; i <= n; i++) {
			result = result * i;
		}
		return result;
	}

	/**
	 * 把时间转换成毫秒。
	 * 
	 * @param date
	 *            时间格式：yyyy-MM-dd
	 * @return 解析失败时返回-1
	 */
	public static long convertTimeMillis(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			// The string is parsed as midnight in the default time zone, so the millisecond value
			// depends on the device's zone.
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d != null ? d.getTime() : -1;
	}

	/**
	 * Returns null for a null stream or on IOException. The stream is read to its end but never
	 * closed here, so closing it is the caller's job.
	 */
	public static byte[] inputStreamToBytes(InputStream is) {
		if (null == is) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] data = new byte[512];
		int length = -1;
		try {
			// The loop ends when read returns 0 or -1.
			while ((length = is.read(data, 0, 512)) > 0) {
				bos.write(data, 0, length);
			}
		} catch (IOException e) {
			return null;
		}
		return bos.toByteArray();
	}

	/**
	 * 判断字符串为空
	 */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Callers passing a String bind to this overload at compile time; both overloads give the same
	 * answer for strings.
	 */
	public static boolean isEmpty(String s) {
		return s == null || "".equals(s);
	}

	/**
	 * 拆分字符串
	 */
	public static String[] split(String original, int separator) {
		Vector<String> nodes = new Vector<String>();
		// Parse nodes into vector
		while (true) {
			// The separator is an int code point, so split(s, ',') works. Empty fields are kept:
			// "a,,b" gives ["a", "", "b"], "a," gives ["a", ""], and "" gives [""].
			int index = original.indexOf(separator);
			if (index > 0) {
				nodes.addElement(original.substring(0, index));
				original = original.substring(index + 1);
			} else if (index == 0) {
				// 分隔符在开头，对应一个空串
				nodes.addElement("");
				original = original.substring(index + 1);
			} else {
				// Get the last node
				nodes.addElement(original);
				break;
			}
		}
		// Create splitted string array
		String[] result = new String[nodes.size()];
		nodes.copyInto(result);
		return result;
	}

	/**
	 * 从数组中随机取指定数量的元素。 取出的元素按数值升序排列。
	 * 
	 * @param data
	 *            数据源
	 * @param n
	 *            取出的元素个数
	 * @return 随机取出的元素，如果data为null, 返回一个空集； 如果n值比data长度还大，返回data。
	 */
	public static ArrayList<Integer> randomPick(ArrayList<Integer> data, int n) {
		// If n is larger than the list size, the same list object is returned, unshuffled and
		// unsorted; if n equals the size, a sorted copy of all elements is returned.
		if (data == null) {
			return new ArrayList<Integer>();
		}
		if (n > data.size()) {
			return data;
		}
		Integer[] r = new Integer[data.size()];
		for (int i = 0; i < r.length; i++) {
			r[i] = i;
		}
		// 打乱索引顺序，再取前n个
		int endOfPool = r.length;
		Random rand = new Random();
		// Swaps each position with a random one at or after it (a Fisher-Yates shuffle of the
		// indices), so each index order is equally likely; the first n shuffled indices choose the
		// elements.
		for (int i = 0; i < endOfPool; i++) {
			int index = rand.nextInt(endOfPool - i) + i;
			int v = r[index];
			r[index] = r[i];
			r[i] = v;
		}
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			result.add(data.get(r[i]));
		}
		// Sorts the picked values in ascending numeric order; elements are compared by value, not
		// by their original position.
		Collections.sort(result, new Comparator<Integer>() {

			@Override
			public int compare(Integer lhs, Integer rhs) {
				if (lhs < rhs) {
					return -1;
				} else if (lhs.equals(rhs)) {
					return 0;
				}
				return 1;
			}
		});
		return result;
	}

	/**
	 * 获取当前日期字符串
	 * 
	 * @return 格式是：yyyy年MM月dd日
	 */
	public static String getCurrentDateStr() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return sdf.format(c.getTime());
	}

	static void putInt(byte[] bits, int offset, int value) {
		// Writes the int in little-endian order: 0x01020304 becomes the bytes 04 03 02 01 at
		// offset..offset+3.
		bits[offset] = (byte) (0xFF & (value));
		bits[offset + 1] = (byte) (0xFF & ((value >> 8)));
		bits[offset + 2] = (byte) (0xFF & ((value >> 8) >> 8));
		bits[offset + 3] = (byte) (0xFF & (((value >> 8) >> 8) >> 8));
	}

	static SimpleDateFormat simpledate = new SimpleDateFormat("yyyy年MM月dd日");

	public static byte[] getChunk(int[] xDivs, int[] yDivs) {
		// The counts are stored as single bytes, so the lists and the color count
		// (numXDivs+1)*(numYDivs+1) must stay within byte range for the header and array size to
		// be right. For 2 x-divs and 2 y-divs, colors = 9 and size = 32 + 8 + 8 + 36 = 84.
		byte numXDivs = (byte) xDivs.length;
		byte numYDivs = (byte) yDivs.length;
		byte numColors = (byte) ((numXDivs + 1) * (numYDivs + 1));
		byte[] chunk = new byte[32 + numXDivs * 4 + numYDivs * 4 + numColors
				* 4];

		// 前四个字节：标志位、X轴分割点数量、Y轴分割点数量、格子颜色数量
		chunk[0] = 0;
		chunk[1] = numXDivs;
		chunk[2] = numYDivs;
		chunk[3] = numColors;

		// 第五到十二个字节置0
		chunk[4] = 0;
		chunk[5] = 0;
		chunk[6] = 0;
		chunk[7] = 0;
		chunk[8] = 0;
		chunk[9] = 0;
		chunk[10] = 0;
		chunk[11] = 0;

		// 从第十三个字节起，四个4字节的padding值，均填10
		putInt(chunk, 12, 10);
		putInt(chunk, 16, 10);
		putInt(chunk, 20, 10);
		putInt(chunk, 24, 10);

		// 按照4字节为单位，填充xDivs各分割点
		int offset = 32;
		for (int i = 0; i < xDivs.length; i++) {
			putInt(chunk, offset, xDivs[i]);
			offset += 4;
		}
		// 按照4字节为单位，填充yDivs各分割点
		for (int i = 0; i < yDivs.length; i++) {
			putInt(chunk, offset, yDivs[i]);
			offset += 4;
		}

		// 最后的存储绘制每个格子的颜色，固定填充1
		for (int i = 0; i < numColors; i++) {
			putInt(chunk, offset, 1);
			offset += 4;
		}
		return chunk;
	}

	public static NinePatch getNinePatch(Bitmap bitmap, int[] xDivs, int[] yDivs) {
		// The chunk layout must match what NinePatch expects; no source name is given.
		byte[] btChunkData = getChunk(xDivs, yDivs);
		return new NinePatch(bitmap, btChunkData, null);
	}

	/**
	 * 根据汉字的GB2312编码获取拼音首字母
	 * 
	 * @param code
	 *            汉字的GB2312编码
	 * @return 首字母，无法识别时返回"?"
	 */
	public static String getWord(int code) {
		String word = "";
		// Ranges are tested in ascending order and each is inclusive; no branch yields I, U or V,
		// and any code outside every range gives "?".
		if (code >= 45217 && code <= 45252) {
			word = "A";
		} else if (code >= 45253 && code <= 45760) {
			word = "B";
		} else if (code >= 45761 && code <= 46317) {
			word = "C";
		} else if (code >= 46318 && code <= 46825) {
			word = "D";
		} else if (code >= 46826 && code <= 47009) {
			word = "E";
		} else if (code >= 47010 && code <= 47296) {
			word = "F";
		} else if (code >= 47297 && code <= 47613) {
			word = "G";
		} else if (code >= 47614 && code <= 48118) {
			word = "H";
		} else if (code >= 48119 && code <= 49061) {
			word = "J";
		} else if (code >= 49062 && code <= 49323) {
			word = "K";
		} else if (code >= 49324 && code <= 49895) {
			word = "L";
		} else if (code >= 49896 && code <= 50370) {
			word = "M";
		} else if (code >= 50371 && code <= 50613) {
			word = "N";
		} else if (code >= 50614 && code <= 50621) {
			word = "O";
		} else if (code >= 50622 && code <= 50905) {
			word = "P";
		} else if (code >= 50906 && code <= 51386) {
			word = "Q";
		} else if (code >= 51387 && code <= 51445) {
			word = "R";
		} else if (code >= 51446 && code <= 52217) {
			word = "S";
		} else if (code >= 52218 && code <= 52697) {
			word = "T";
		} else if (code >= 52698 && code <= 52979) {
			word = "W";
		} else if (code >= 52980 && code <= 53688) {
			word = "X";
		} else if (code >= 53689 && code <= 54480) {
			word = "Y";
		} else if (code >= 54481 && code <= 55289) {
			word = "Z";
		} else {
			word = "?";
		}
		return word;
	}

	/**
	 * 获取文字高度
	 */
	public static int measureTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the full line height; it is rounded up
		// and two extra pixels are added.
		return (int) (Math.ceil(fm.descent - fm.ascent) + 2);
	}

	public static int getPackageVersionCode(Context context)
			throws PackageManager.NameNotFoundException {
		String packName = context.getPackageName();
		// The lookup is for this app's own package; a name that cannot be found throws
		// NameNotFoundException to the caller.
		PackageInfo packInfo = context.getPackageManager().getPackageInfo(
				packName, PackageManager.GET_CONFIGURATIONS);
		return packInfo.versionCode;
	}

	public static boolean isMobileNO(String mobiles) {

		/*
		 * 以13x、15x（154除外）、180、185~189开头的11位号码
		 */
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		return Pattern.compile(telRegex).matcher(mobiles).matches();
	}

	public static boolean isEmailValid(String email) {
		if (!isEmpty(email) && email.contains("@") && email.contains(".")) {
			int pon = email.indexOf("@");
			if (pon != -1 && pon != 0 && pon != email.length()) {

				int dianPon = email.indexOf(".");
				if (dianPon != -1 && dianPon != 0 && dianPon != email.length()) {
					return true;
				}
			}
		}

		return false;
	}

	// 裁剪最大行数
	public static void truncateTextViewByMaxLine(final TextView view,
			final int maxLine) {
		ViewTreeObserver observer = view.getViewTreeObserver();
		// The listener removes itself on its first call, so repeated calls on the same view do
		// not accumulate listeners.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (view.getLineCount() > maxLine) {
					// The cut is at the end offset of line maxLine-1, then three more characters
					// are removed so "..." takes their place.
					int ddd = view.getLayout().getLineEnd(maxLine - 1);
					CharSequence str = view.getText()
							.subSequence(0, ddd - "...".length())
							+ "...";
					view.setText(str);
				}
			}
		});
	}

	/**
	 * 解析出手机号码，以前三位+****+后四位格式显示
	 */
	public static String parseSellPhoneNumber(String str) {
		// Only 11-character strings are masked, keeping characters 0-2 and 7-10: "13812345678"
		// gives "138****5678". Other inputs, including null, are returned as given.
		if (!isEmpty(str) && str.length() == 11) {
			String firstPart = str.substring(0, 3);
			String secondPart = str.substring(7, 11);
			str = firstPart + "****" + secondPart;
		}
		return str;
	}

	/**
	 * float 转成string
	 * 
	 * @param floatNum
	 * @param nodelete
	 *            是否不去零
	 */
	public static String floatToStr(float floatNum, boolean nodelete) {
		String floatString = "";
		// The float's default string form can use scientific notation, such as 1.0E10; that form
		// is rewritten as plain digits before the decimal handling below.
		floatString = new StringBuilder().append(floatNum).toString();
		if (floatString.indexOf('E') != -1) {
			floatString = new BigDecimal(floatString).setScale(1, RoundingMode.DOWN).toPlainString();
		}
		int point = floatString.indexOf(".");
		if (point != -1) {
			if (floatString.length() > point + 1) {
				try {
					// This keeps one digit after the point by truncating, not rounding: 1.99f
					// gives "1.9". When nodelete is false, a trailing ".0" is also removed, so
					// 2.0f gives "2".
					floatString = floatString.substring(0, point + 2);
					if (!nodelete) {
						if (".0"
								.equals(floatString.subSequence(point,
										point + 2))) {
							floatString = floatString.substring(0, point);
						}
					}

				} catch (Exception e) {
				}
			}
		}
		return floatString;
	}

	/**
	 * string 转成float
	 */
	public static float strToFloat(String strFloat) {
		float floatNum = 0;
		try {
			// Null and unparsable input both end in the catch, so the result is 0 and cannot be
			// told apart from a real "0".
			floatNum = Float.parseFloat(strFloat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return floatNum;
	}

	/**
	 * string 转成long
	 */
	public static long strToLong(String strLong) {
		long longNum = 0;
		try {
			longNum = Long.parseLong(strLong);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return longNum;
	}

	/**
	 * 字符串转换成int
	 */
	public static int strToInt(String intString) {
		int intNum = 0;
		try {
			// Failures give 0 silently, unlike strToFloat and strToLong, which print the stack
			// trace.
			intNum = Integer.parseInt(intString);
		} catch (Exception e) {
		}
		return intNum;
	}

	/**
	 * The earth radius is in kilometres, so getDistance returns kilometres.
	 */
	private static double EARTH_RADIUS = 6378.137;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 获取两个地址点之间的距离
	 * 
	 * @param startLat
	 *            起始点纬度
	 * @param startLng
	 *            起始点经度
	 * @param endLat
	 *            终点纬度
	 * @param endLng
	 *            终点经度
	 * @return 距离（公里）
	 */
	public static double getDistance(double startLat, double startLng,
			double endLat, double endLng) {
		double radLat1 = rad(startLat);
		double radLat2 = rad(endLat);
		double a = radLat1 - radLat2;
		double b = rad(startLng) - rad(endLng);
		// This is the haversine formula for the central angle between the two points in radians;
		// multiplying by the radius gives the arc length.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimal places, about 0.1 m: 1.234567 km becomes 1.2346.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	public static void measureView(View v) {
		// Calculate the child view's size.
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The width spec comes from the params width against a zero, unspecified parent spec with
		// no padding.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; wrap-content and match-parent are measured
		// unspecified, so the view reports its natural height in getMeasuredHeight.
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		v.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 控制文字能否折叠
	 * 
	 * @param floder
	 *            文字所放的控件
	 * @param ifCan
	 *            能否折叠
	 * @param text
	 *            文字
	 */
	public static void ellipsizeTextEnd(TextView floder, boolean ifCan,
			String text, int maxLines) {
		// Null text is treated as empty.
		text = text != null ? text : "";
		floder.setText(text);
		if (ifCan) {
			floder.invalidate();
			floder.requestLayout();
			Log.v("ellipsizeTextEnd",
					"floder.getLineCount is " + floder.getLineCount());
			// Truncation uses the line count and layout the view already has; it happens only when
			// ifCan is true and there are more than maxLines lines.
			if (floder.getLineCount() > maxLines) {
				int floderTextLength2 = floder.getLayout().getLineEnd(
						maxLines - 1);
				floder.setText(text.subSequence(0,
						floderTextLength2 - "...".length())
						+ "...");
			}
		}
		floder.invalidate();
		floder.requestLayout();
	}

	/**
	 * 控制文字能否折叠
	 * 
	 * @param text
	 *            文字
	 * @param textPaint
	 *            需要的paint
	 * @param boxWidth
	 *            文字所放的控件宽度
	 * @param maxLines
	 *            最大行数
	 */
	public static String ellipsizeTextEnd(String text, Paint textPaint,
			float boxWidth, int maxLines) {
		String summaryText = text;
		// A null split result, for empty text, a null paint or a non-positive width, makes this
		// return "".
		String[] splitedText = autoSplit(summaryText, textPaint, boxWidth);
		StringBuffer newText = new StringBuffer();
		if (null != splitedText && splitedText.length > 0) {
			for (int i = 0; i < splitedText.length; i++) {
				// The line at index maxLines-1 always has its last three characters replaced by
				// "..." (or becomes just "..." if it is three characters or shorter), whether or
				// not more lines follow. Lines after it are dropped.
				if (i >= maxLines - 1) {
					newText.append(splitedText[i].length() > "...".length() ? splitedText[i]
							.subSequence(0, splitedText[i].length()
									- "...".length()) + "..." : "...");
					break;
				} else {
					newText.append(splitedText[i]);
				}
			}
		}
		return newText.toString();

	}

	/**
	 * 需要特别指出的是TextPaint中包含着TextSize 如果TextSize更改了，需要重新定义TextPaint，
	 * 否则TextPaint.measureText(text)返回的文字长度时不准确的。
	 * 
	 * @param text
	 *            文字内容
	 * @param textPaint
	 *            指定文字paint（包括字体大小）
	 * @param boxWidth
	 *            指定文本容器宽度
	 */
	public static String[] autoSplit(String text, Paint textPaint,
			float boxWidth) {
		if (!isEmpty(text) && textPaint != null && boxWidth > 0) {
			int lengthOfChars = text.length();
			float lengthOfText = textPaint.measureText(text);
			if (lengthOfText <= boxWidth) {
				// 文字长度比容器还短
				return new String[] { text };
			} else {
				// The array has one slot per character plus one, and is trimmed to the filled
				// slots before it is returned.
				String[] splitedText = new String[lengthOfChars + 1];
				int count = 0;
				int startPosition = 0;
				int endPosition = 1;
				while (endPosition <= lengthOfChars) {
					// Widens the current line one character at a time until it measures wider than
					// boxWidth, then breaks before the character that overflowed.
					if (textPaint.measureText(text, startPosition, endPosition) > boxWidth) {
						// If the line is a single character, it is kept as its own line even
						// though it is wider than the box, so the loop still moves forward.
						int breakPosition = endPosition - 1 > startPosition ? endPosition - 1
								: endPosition;
						splitedText[count++] = (String) text.subSequence(
								startPosition, breakPosition);
						startPosition = breakPosition;
					}
					// The last segment is written without incrementing count, which is why count +
					// 1 slots are copied out.
					if (endPosition == lengthOfChars) {
						splitedText[count] = (String) text.subSequence(
								startPosition, endPosition);
						break;
					}
					endPosition++;
				}
				return Arrays.copyOf(splitedText, count + 1);
			}
		}
		return null;
	}

	/**
	 * 解析城市名称,只显示3个字符,带上.. 南京市->南京.. 巴音郭愣蒙古->巴音郭..
	 */
	public static String parseCityCnName(String city) {
		// Empty input becomes null. Otherwise a trailing 市 is removed first, so 北京市 becomes 北京,
		// and names longer than three characters are cut to three plus "..".
		if (isEmpty(city)) {
			city = null;
		} else {
			if (city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}
			if (city.length() > 3) {
				String tmp = city.substring(0, 3);
				city = tmp + "..";
			}
		}

		return city;
	}

	/**
	 * 缩写人民币格式<br/>
	 * eg:1.00->1<br/>
	 * 1.30->1.3<br/>
	 */
	public static String shortenRMB(String str) {
		// Recursively removes trailing zeros only when the string has a dot, then removes a
		// dangling dot: "1.00" goes to "1.0", then "1.", then "1". "100" is left as it is, and the
		// input must be non-empty.
		if (str.indexOf(".") != -1 && str.charAt(str.length() - 1) == '0') {
			str = shortenRMB(str.substring(0, str.length() - 1));
		} else if (str.charAt(str.length() - 1) == '.') {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * 随机生成文件名
	 */
	public static String getRandomBcsName() {
		StringBuffer base = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyz");
		StringBuffer fileNameBuffer = new StringBuffer();
		Random rand = new Random();
		int range = base.length();
		for (int i = 0; i < 32; i++) {
			fileNameBuffer.append(base.charAt(rand.nextInt(range)));
		}
		// The current time is prefixed to 32 random characters, and the MD5 of that gives 32
		// lowercase hex characters.
		String tempFileName = getMD5(System.currentTimeMillis()
				+ fileNameBuffer.toString()).toLowerCase();
		StringBuffer fileName = new StringBuffer(tempFileName);
		// Each insert shifts later positions by one, so the offsets 8, 13, 18 and 23 give an
		// 8-4-4-4-12 grouping of 36 characters.
		fileName.insert(8, "-");
		fileName.insert(13, "-");
		fileName.insert(18, "-");
		fileName.insert(23, "-");
		return fileName.toString();
	}

	/**
	 * 随机生成名称
	 */
	public static String getRandomConnName() {
		StringBuffer base = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyz");
		StringBuffer fileNameBuffer = new StringBuffer();
		Random rand = new Random();
		int range = base.length();
		for (int i = 0; i < 32; i++) {
			fileNameBuffer.append(base.charAt(rand.nextInt(range)));
		}
		// The result is the same hash as getRandomBcsName, without the hyphens.
		String tempFileName = getMD5(System.currentTimeMillis()
				+ fileNameBuffer.toString()).toLowerCase();
		StringBuffer fileName = new StringBuffer(tempFileName);
		return fileName.toString();
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			// The status bar height resource id is read by reflection from the platform's internal
			// dimension class. Any failure, including a missing class or field, leaves the result
			// at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			result = context.getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

}
