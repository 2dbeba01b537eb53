package com.alvatix.thirdparty.wheel;

import android.content.Context;
import java.util.Locale;

/**
 * The items of a wheel of numbers from min to max, each written with a format (the hours 0 to 23
 * in two digits when none is given).
 */
public class e implements WheelViewAdapter {
	private final int min;
	private final int max;
	private final String format;

	public e(Context context) {
		this(context, 0, 23, "%02d");
	}

	public e(Context context, int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItemText(int index) {
		return String.format(Locale.US, format, min + index);
	}
}
