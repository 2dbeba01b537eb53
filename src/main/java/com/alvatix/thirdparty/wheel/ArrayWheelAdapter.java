package com.alvatix.thirdparty.wheel;

import android.content.Context;

/**
 * The items of a wheel from an array of texts.
 */
public class ArrayWheelAdapter implements WheelViewAdapter {
	private final String[] items;

	public ArrayWheelAdapter(Context context, String[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItemText(int index) {
		return index >= 0 && index < items.length ? items[index] : "";
	}
}
