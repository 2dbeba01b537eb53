/*
 * Opens the sort-order dropdown under the tapped button, with the current order highlighted.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The sort button: drops the list of sort orders with the current one highlighted.
 */
final class SortClickListener implements View.OnClickListener {
	private final BaseListActivity activity;

	SortClickListener(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A tap while the popup is already showing does nothing.
		if (activity.choicePopup.isShowing()) {
			return;
		}
		activity.trackAction(1, "sort", -1);
		int index = 0;
		// If no entry equals the current sort order, index stays 0 and the first row is
		// highlighted; if several match, the last one wins.
		for (int i = 0; i < activity.filterItems.length; i++) {
			if (activity.filterItems[i] == activity.queryController.getSortOrder()) {
				index = i;
			}
		}
		activity.categoryAdapter.setSelectedIndex(index);
		activity.choicePopup.showAsDropDown(v);
		// All three filter buttons are disabled while the dropdown is open.
		activity.categoryButton.setEnabled(false);
		activity.sortButton.setEnabled(false);
		activity.areaButton.setEnabled(false);
	}
}
