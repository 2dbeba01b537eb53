/*
 * Joins two ids with a backslash and pipe, splits them back, and treats numeric ids above 2^32 as
 * visitor ids.
 */
package com.baidu.blink.utils;

public class IMIDUtil {
    
    public static final long INVALID_IMID64 = 0;
    
    private static final long EXP32 = (1L << 32);
    private static final long EXP63 = (1L << 63);
    
    public static String makeIMID64(String sid, String lid) {
        return sid+"\\|"+lid;
    }
    
    public static boolean isVisitorIMID64(long imid64) {
        return imid64 > EXP32;
    }
    /**
     * The regex allows an optional backslash before the pipe, so "a\|b" and "a|b" both give "a".
     */
    public static String getMainId(String imid64){
    	return imid64.split("\\\\?\\|")[0];
    }
    
    public static String getSubId(String imid64){
    	return imid64.split("\\|")[1];
    }
    
}
