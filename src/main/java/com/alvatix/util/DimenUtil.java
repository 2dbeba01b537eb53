/*
 * Converts dp to whole pixels by scaling with the display density and rounding: 10 dp at density
 * 1.5 gives 15 px.
 */
package com.alvatix.util;

import android.content.Context;

/**
 * Density-independent pixels to pixels.
 */
public final class DimenUtil {
	private DimenUtil() {
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int dipToPx(Context context, int dip) {
		return dpToPx(context, dip);
	}
}
