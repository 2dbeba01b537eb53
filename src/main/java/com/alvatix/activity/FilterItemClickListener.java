/*
 * Closes the choice popup, records the pick, shows the picked label on areaButton and reloads the
 * list in that sort order.
 */
package com.alvatix.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A sort order picked: the list loads again in that order.
 */
final class FilterItemClickListener implements AdapterView.OnItemClickListener {
	private final BaseListActivity activity;

	FilterItemClickListener(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.choicePopup.dismiss();
		// The position indexes choiceLabels and filterItems alike, so the two arrays must keep the
		// same order and length.
		activity.trackAction(3, activity.choiceLabels[position], position);
		activity.areaButton.setText(activity.choiceLabels[position]);
		// The progress dialog is passed so the reload can show its waiting state.
		activity.queryController.setSortOrder(activity.filterItems[position], activity.progressDialog);
	}
}
