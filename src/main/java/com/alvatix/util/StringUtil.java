package com.alvatix.util;

/**
 * Display width of text (a wide character counts 2).
 */
public final class StringUtil {
	private StringUtil() {
	}

	public static int getDisplayLength(String text) {
		return PriceFormat.getDisplayLength(text);
	}
}
