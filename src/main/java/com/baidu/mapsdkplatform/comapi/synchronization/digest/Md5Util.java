/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as a
 * 32-character lowercase hex string. md5 does the hashing and hands the 16 digest bytes to toHex.
 */
package com.baidu.mapsdkplatform.comapi.synchronization.digest;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    /** 日志TAG */
    private static final String TAG = Md5Util.class.getSimpleName();

    /**
     * 返回给定字符串MD5加密后的十六进制字符串(以小写字符显示)
     * @param val 需要加密的源字符串
     *
     * @return 加密后的十六进制字符串，源字符串为空时返回null
     */
    public static String md5(final String val) {

    	String result = null;
    	
    	// Null and empty input both return null without hashing; if MD5 is unavailable the error
    	// is logged and null is returned as well.
    	if (!TextUtils.isEmpty(val)) {
    		try {
    	        // 创建加密对象
    	        MessageDigest digest = MessageDigest.getInstance("MD5");
    	        //计算加密，传入要加密的内容
    	        digest.update(val.getBytes());
    	        //得到字节数组
    	        byte[] bytes = digest.digest();
    	        //将字节数据转换为16进制字符串
    	        result = toHex(bytes);
    		} catch (NoSuchAlgorithmException e) {
    			Logger.logE(TAG, "NoSuchAlgorithmException happened when get MD5 string", e);
    		}    		
        } 
        
        // 返回加密后的十六进制字符串
        return result;
    }
    
    /** 十六进制数字符号 */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * 将给定的字节数组转换成十六进制字符串
     * 
     * @param bytes 字节数组
     * 
     * @return 十六进制字符串
     */
    private static String toHex(byte[] bytes) {
        final char[] chars = new char[bytes.length * 2];
        int count = 0;
        for (byte b : bytes) {
            // The byte is widened to a sign-extended int, but masking with 0xf keeps only the high
            // nibble: byte 0xAB (-85) gives 'A' here, then 'B' on the next line.
            chars[count++] = HEX_DIGITS[b >>> 4 & 0xf];
            chars[count++] = HEX_DIGITS[b & 0xf];
        }
        // The digit table is uppercase, so the whole string is lowered at the end, turning "AB"
        // into "ab".
        return new String(chars).toLowerCase();
    }
}
