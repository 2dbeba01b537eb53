/*
 * Selects the tapped day tab of a cinema's programme and shows that day's list, looked up in the
 * days map by the tab's tag.
 */
package com.alvatix.activity;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Map;

/**
 * A day's tab of a cinema's programme: selects it and shows that day's films.
 */
final class DayTabClickListener implements View.OnClickListener {
	private final BranchDetailActivity activity;
	private final Map<?, ?> days;

	DayTabClickListener(BranchDetailActivity activity, Map<?, ?> days) {
		this.activity = activity;
		this.days = days;
	}

	@Override
	public void onClick(View v) {
		ViewGroup tabs = activity.dealPlansContainer;
		// Only the tapped child ends up selected, and its position is stored as the selected day
		// index.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(tabs.getChildAt(i) == v);
			if (tabs.getChildAt(i) == v) {
				activity.selectedDayIndex = i;
			}
		}
		// The tab's tag is the map key, and its value is cast to an ArrayList before being passed
		// on.
		BranchDetailActivity.updateBusLines(activity, (ArrayList<?>) days.get(v.getTag()));
	}
}
