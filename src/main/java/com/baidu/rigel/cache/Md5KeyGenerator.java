/*
 * Turns an image URI into a cache key by hashing its UTF-8 bytes with MD5 and writing the digest
 * in base 36; if the encoding is unsupported, the URI itself is the key.
 */
package com.baidu.rigel.cache;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5KeyGenerator implements KeyGenerator {

	@Override
	public String generateKey(String imageUri) {

		byte[] md5;
		try {
			md5 = md5(imageUri.getBytes("utf-8"));
			// BigInteger reads the bytes as two's complement, so a digest with its top bit set
			// would be negative; abs keeps a minus sign out of the key.
			return new BigInteger(md5).abs().toString(36);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return imageUri;
	}

	private byte[] md5(byte[] input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input);
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

}
