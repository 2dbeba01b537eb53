/*
 * Helpers for the phone-binding screen: one reads a resource string and gives "" when the Context
 * is null, the other hashes bytes with MD5 into a 32-character lowercase hex string.
 */
package com.baidu.cyvoto.order.phonebind;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BindUtils {

	/**
	 * 在处理前判断context，防止出现NPE
	 */
	public static String getStringOrEmpty(Context context, int resId) {
		return (context == null) ? "" : context.getString(resId);
	}

	/**
	 * 实现md5
	 */
	public static String md5Hex(byte[] buffer) {
		char[] hd = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String md5_str = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(buffer);
			byte[] md5_bytes = md5.digest();
			char[] str = new char[2 * 16];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = md5_bytes[i];
				// The byte is sign-extended to int before the shift, so the mask keeps only the
				// high nibble: byte 0xAB gives 'a' here and 'b' on the next line.
				str[k++] = hd[byte0 >>> 4 & 0xf];
				str[k++] = hd[byte0 & 0xf];
			}
			md5_str = new String(str);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Stays null if the platform offers no MD5 digest.
		return md5_str;
	}
}
