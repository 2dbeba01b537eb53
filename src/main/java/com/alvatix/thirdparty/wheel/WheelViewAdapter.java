package com.alvatix.thirdparty.wheel;

/**
 * The items of a WheelView.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	String getItemText(int index);
}
