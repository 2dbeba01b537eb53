/*
 * Records a tapped option of one filter. The option view's tag gives its position in items, and
 * that item's value, as a string, is stored at index in the activity's selectedValues.
 */
package com.alvatix.activity;

import android.view.View;

import com.alvatix.entity.FilterItem;

import java.util.ArrayList;

/**
 * An option of a single-choice filter picked: its value is the filter's choice.
 */
final class OnFilterOptionClickListener implements View.OnClickListener {
	private final DealFilterActivity activity;
	private final int index;
	private final ArrayList<FilterItem> items;

	OnFilterOptionClickListener(DealFilterActivity activity, int index, String key, ArrayList<FilterItem> items) {
		this.activity = activity;
		this.index = index;
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer within the range of items; otherwise the cast or the get
		// throws.
		int option = (Integer) v.getTag();
		activity.selectedValues[index] = String.valueOf(items.get(option).value);
	}
}
