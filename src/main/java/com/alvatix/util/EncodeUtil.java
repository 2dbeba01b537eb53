package com.alvatix.util;

import android.util.Base64;

/**
 * Base64 of bytes (no line breaks), for form values that are sent encoded.
 */
public final class EncodeUtil {
	private EncodeUtil() {
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
