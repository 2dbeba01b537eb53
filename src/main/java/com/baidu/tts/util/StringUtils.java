/*
 * String checks that accept null: a blank test, a test for 1 to 20 decimal digits, and an equality
 * test in which two nulls match.
 */
package com.baidu.tts.util;

/**
 * 字符串工具类
 * 
 */
public class StringUtils {

    public static boolean isEmpty(String string) {
        boolean result = false;
        // Trimming comes before the length check, so a whitespace-only string such as "  " counts
        // as empty, just like null.
        if (string == null || string.trim().length() <= 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 判断一个字符串是否是1-20位的数字
     */
    public static boolean isDigits(String str) {
        boolean result = false;
        if (str != null) {
            // The anchored pattern allows only the digits 0 to 9, so "-1", "1.0" and a 21-digit
            // string all give false.
            result = str.matches("^[0-9]{1,20}$");
        }
        return result;
    }

    public static boolean isEqual(String first, String second) {
        boolean result = false;
        // Two nulls count as equal, while a null paired with any non-null string does not.
        if (first == null) {
            result = (second == null);
        } else {
            result = first.equals(second);
        }
        return result;
    }

}
