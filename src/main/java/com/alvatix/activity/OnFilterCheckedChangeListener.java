package com.alvatix.activity;

import android.widget.CompoundButton;

import com.alvatix.entity.DealFilter;

/**
 * A check-box filter turned: its checked value (item 1) or unchecked value (item 0) is the
 * filter's choice.
 */
final class OnFilterCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final DealFilterActivity activity;
	private final int index;
	private final DealFilter filter;

	OnFilterCheckedChangeListener(DealFilterActivity activity, int index, DealFilter filter) {
		this.activity = activity;
		this.index = index;
		this.filter = filter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.selectedValues[index] = String.valueOf(filter.items.get(isChecked ? 1 : 0).value);
	}
}
