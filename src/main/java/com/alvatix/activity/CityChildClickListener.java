/*
 * Makes the tapped city the current one, using group and child indexes into the activity's groups.
 */
package com.alvatix.activity;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * A city tapped in the list: it becomes the city.
 */
final class CityChildClickListener implements ExpandableListView.OnChildClickListener {
	private final SelectCityActivity activity;

	CityChildClickListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
		SelectCityActivity.selectCity(activity, activity.groups.get(group).getCities().get(child));
		// Returning true marks the click as handled.
		return true;
	}
}
