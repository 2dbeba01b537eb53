package com.alvatix.activity;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Group titles of the city list stay open: a tap on one does nothing.
 */
final class CityGroupClickListener implements ExpandableListView.OnGroupClickListener {
	CityGroupClickListener(SelectCityActivity activity) {
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
