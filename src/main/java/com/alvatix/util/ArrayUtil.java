package com.alvatix.util;

/**
 * Joins arrays.
 */
public final class ArrayUtil {
	private ArrayUtil() {
	}

	/** The items of a followed by those of b. */
	public static Object[] concat(Object[] a, Object[] b) {
		Object[] r = new Object[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
