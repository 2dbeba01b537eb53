package com.alvatix.activity;

import android.widget.RadioGroup;

/**
 * The route screen's ways to go (car, bus, walk): another choice searches the route again.
 */
final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	private final BranchNavigationActivity activity;

	CheckedChangeListener(BranchNavigationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.startNavigation();
	}
}
