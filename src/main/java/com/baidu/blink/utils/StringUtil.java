/*
 * Static string helpers for message text, input checks and logging. They escape and double-escape
 * XML entities, strip numeric control-character references, join collections and arrays with a
 * separator, check phone numbers and digit strings, filter input to allowed characters, and build
 * random codes and stack-trace text. No call depends on another, and the class holds no state
 * beyond its log tag.
 */
package com.baidu.blink.utils;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	private static final String TAG = "StringUtil";
	
	private StringUtil(){}
	
	/**
	 * 对指定数字如number进行补零操作，返回的字符串长度为bits
	 * 
	 * @param number
	 * @param bits
	 * @return
	 */
	public static String addzero(int number, int bits) {
		// addzero(7, 3) gives "007". The width is a minimum, so addzero(1234, 2) gives "1234", and
		// a minus sign counts toward it: addzero(-5, 3) gives "-05".
		return String.format("%0" + bits + "d", number);
	} 
	
	 /**
     * 过滤消息内容中的控制字符实体
     * @param str
     * @return
     */
	public static String filtrationString(String str) {
		if (str == null) {
			return null;
		}
		// Removes the literal "&#x" plus two hex digits for each listed code. Only that prefix
		// goes, so "a&#x01;b" becomes "a;b".
		str = str.replaceAll("&#x00", "").replaceAll("&#x01", "")
				.replaceAll("&#x02", "").replaceAll("&#x03", "")
				.replaceAll("&#x04", "").replaceAll("&#x05", "")
				.replaceAll("&#x06", "").replaceAll("&#x07", "")
				.replaceAll("&#x08", "").replaceAll("&#x0b", "")
				.replaceAll("&#x0B", "").replaceAll("&#x0c", "")
				.replaceAll("&#x0C", "").replaceAll("&#x0e", "")
				.replaceAll("&#x0E", "").replaceAll("&#x0f", "")
				.replaceAll("&#x0F", "").replaceAll("&#x10", "")
				.replaceAll("&#x11", "").replaceAll("&#x12", "")
				.replaceAll("&#x13", "").replaceAll("&#x14", "")
				.replaceAll("&#x15", "").replaceAll("&#x16", "")
				.replaceAll("&#x17", "").replaceAll("&#x18", "")
				.replaceAll("&#x19", "").replaceAll("&#x1a", "")
				.replaceAll("&#x1b", "").replaceAll("&#x1B", "")
				.replaceAll("&#x1c", "").replaceAll("&#x1C", "")
				.replaceAll("&#x1d", "").replaceAll("&#x1D", "")
				.replaceAll("&#x1e", "").replaceAll("&#x1E", "")
				.replaceAll("&#x1f", "").replaceAll("&#x1F", "")
				.replaceAll("&#x0d", "").replaceAll("&#x0a", "")
				.replaceAll("&#x1A", "");
		return str;
	}
	
	/**
	 * 格式化消息内容
	 * 
	 * @param str
	 * @return
	 */
	public static String changeMessage(String str) {
		if (str == null) {
			return str;
		} else {
			// Double-escapes entities already in the text, so "&lt;" becomes "&amp;lt;". "&amp;"
			// is handled first; handled later, it would re-escape the "&amp;" produced by the
			// other replacements.
			str = str.replaceAll("&amp;", "&amp;amp;")
					.replaceAll("&quot;", "&amp;quot;")
					.replaceAll("&lt;", "&amp;lt;")
					.replaceAll("&apos;", "&amp;apos;")
					.replaceAll("&gt;", "&amp;gt;");

			return str;
		}
	}
	
	/**
	 * 转化发送信息，如：&转为“&amp;”等等
	 * 
	 * @param str
	 * @return
	 */
	public static String changeMessageForSend(String str) {
		if (str == null) {
			return str;
		} else {
			// '&' is escaped first so the '&' of entities added by later replacements is not
			// escaped again: "a<b & c" becomes "a&lt;b &amp; c". Each "\n" becomes "\r\n", so an
			// existing "\r\n" turns into "\r\r\n".
			str = str.replaceAll("&", "&amp;").replaceAll("\"", "&quot;")
					.replaceAll("<", "&lt;").replaceAll("'", "&apos;")
					.replaceAll(">", "&gt;")
					.replaceAll("\n", "\r\n");
			return str;
		}
	}
	
	/**
	 * 将一个列表转化为以指定分隔符隔开的字符串
	 * 
	 * @param ellipsis
	 * @param list
	 * @return
	 */
	public static String getStringFromList(String ellipsis,
			Collection<?> list) {
		StringBuffer sb = new StringBuffer();
		for (Object o : list) {
			sb.append(o).append(ellipsis);
		}
		if (sb.length() > 0) {
			// A separator follows every element, so the last one is cut off: [1, 2, 3] with ","
			// gives "1,2,3". An empty list gives "", and null elements print as "null".
			sb.setLength(sb.length() - ellipsis.length());
		}
		return sb.toString();
	}
	
	public static String getStringFromIntArray(String ellipses,
			int[] arr) {
		StringBuffer sb = new StringBuffer();
		for (int o : arr) {
			sb.append(o).append(ellipses);
		}
		if (sb.length() > 0) {
			// Same join as getStringFromList, for int values: {4, 5} with "-" gives "4-5".
			sb.setLength(sb.length() - ellipses.length());
		}
		return sb.toString();
	}
	
	public static String getStringFromStringArray(String ellipses, String[] arr) {
		StringBuffer sb = new StringBuffer();
		for (String o : arr) {
			sb.append(o).append(ellipses);
		}
		if (sb.length() > 0) {
			// Same join for strings: {"a", "b"} with ";" gives "a;b".
			sb.setLength(sb.length() - ellipses.length());
		}
		return sb.toString();
	}
	
	/**
	 * 验证手机号码是否合法格式.
	 * 
	 * @param mobileNumber
	 * @return
	 */
	public static boolean checkMobileNumber(String mobileNumber){
		// Eleven digits starting with 13, 15 or 18, such as "13812345678"; a null argument throws
		// from matcher.
		String pattern = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(mobileNumber);
		BlkLogUtil.i(TAG,"chekcMobileNumber::::m.matches():" + m.matches());
		// matches() runs again here; it resets the matcher first, so the result equals the logged
		// one.
		return m.matches();
	}
	
	/** 
	 * 判断字符串是否为数字.
	 * 
	 * @param timeMs
	 * @return
	 */
	public static boolean chekcTimeMS(String timeMs){
		// Accepts only one or more ASCII digits, so "", "-1" and "1.5" all fail.
		String pattern = "^[0-9]+$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(timeMs);
		BlkLogUtil.i(TAG,"chekcTimeMS::::m.matches()::" + m.matches());
		return m.matches();
	}

    /**
     * 为输入框设置只打印日志的编辑动作监听.
     * @param editText
     */
    public static void setOnEditorActionListener(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                BlkLogUtil.i(TAG,"v::"+v+"::actionId::"+actionId+"::event::"+(event != null ? event.getKeyCode() : "null"));
                // Returning true marks every editor action as handled, so the default action
                // handling does not run.
                return true;
            }});
    }
    
    /**
     * 过滤特殊字符.
     * 
     * @param text
     * @return
     */
    public static String filterSignText(String text) {
        // Drops every character other than ASCII letters, digits, underscore and CJK ideographs
        // U+4E00 to U+9FA5: "a b!中" becomes "ab中".
        String pattern = "[^a-zA-Z0-9_\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);
        String replaceAll = m.replaceAll("");
        // The pattern matches a single character, so the logged value is true only when the whole
        // input is one disallowed character.
        BlkLogUtil.i(TAG,"filterSignText::::m.matches()::" + m.matches());
        return replaceAll;
    }
    
    /**
     * 过滤密码中的特殊字符.
     * 
     * @param text
     * @return
     */
    public static String filterSignTextPassword(String text) {
        // Same filter without the CJK range: "pa ss#1" becomes "pass1".
        String pattern = "[^a-zA-Z0-9_]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);
        String replaceAll = m.replaceAll("");
        BlkLogUtil.i(TAG,"filterSignText_password::::m.matches()::" + m.matches());
        return replaceAll;
    }
    
    /**
     * 生成8位由大写字母和数字组成的随机字符串
     *
     * @return
     */
    public static String genRandomString8() {
    	char[] ary = {'A','B','C','D','E','F','G','H','I','J','K','L','M',
    				'N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
    				'0','1','2','3','4','5','6','7','8','9'
		    	 	};
		StringBuffer buffer = new StringBuffer("");
		Random random = new Random();
		int i = 0;
		while (i < 8) {
			// nextInt(36) yields 0 to 35, matching the 36 entries of ary, so every pass appends
			// one character and the loop ends after eight.
			int index = Math.abs(random.nextInt(36));
			if (index >= 0 && index < ary.length) {
				buffer.append(ary[index]);
				i++;
			}
		}
		return buffer.toString();
	}

	public static String byteToString(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();
		try {
			buffer = new StringBuffer();
			// Writes each signed byte in decimal with a trailing comma: {1, -2} gives "1,-2,". A
			// null array throws inside the try, and the method returns "".
			for (byte b : bytes) {
				buffer.append(b).append(",");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

	public static String byteToString(byte bytes) {
		StringBuffer buffer = new StringBuffer();
		// (byte) -1 gives "-1,".
		buffer.append(bytes).append(",");
		return buffer.toString();
	}

	public static String getErrorInfo(Throwable e) {
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// Captures the full printed trace, causes included, as one string.
		e.printStackTrace(printWriter);
		printWriter.close();
		return writer.toString();
	}
}
