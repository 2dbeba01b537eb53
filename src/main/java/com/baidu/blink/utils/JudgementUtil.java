/*
 * Null and blank checks for strings and byte arrays, with digit and equality tests built on them.
 */
package com.baidu.blink.utils;

public class JudgementUtil {
    
    private static final String TAG = "JudgmentUtil";
    
    /**
     * Needs at least one non-blank character, each a digit by Character.isDigit, so "123" passes
     * while "-1", "1.5" and " 12" fail.
     */
    public static boolean isNumeric(String str) {
        if (JudgementUtil.isNull(str) || str.length() == 0)
            return false;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Blank counts as null, so null and "  " are equal; otherwise the untrimmed strings must match
     * exactly.
     */
    public static boolean isEqual(String first, String last) {
        return (isNull(first) && isNull(last)) || (!isNull(first) && !isNull(last) && first.equals(last));
    }
    
    public static boolean isNull(byte[] b) {
        return !isNotNull(b);
    }
    
    public static boolean isNull(String str) {
        return !isNotNull(str);
    }
    
    public static boolean isNotNull(byte[] b) {
        if (b != null && b.length != 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean isNotNull(String str) {
        if (str != null && str.trim().length() != 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Unlike isNull, does not trim, so "  " counts as not null here.
     */
    public static boolean isNull1(String str) {
        return !isNotNull1(str);
    }
    
    public static boolean isNotNull1(String str) {
        if (str != null && str.length() != 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean isNotEmpty(String str) {
        return (str != null && str.trim().length() != 0);
    }
    
    public static boolean isEmpty(String str) {
        return (str == null || str.trim().length() == 0);
    }
    
    
}
