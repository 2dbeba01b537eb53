package com.alvatix.activity;

import android.view.View;

/**
 * The cancel text beside the input: empties the input and shows the tags again.
 */
final class DealSearchCancelListener implements View.OnClickListener {
	private final DealSearchActivity activity;

	DealSearchCancelListener(DealSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchInput.setText("");
		activity.searchInput.clearFocus();
		DealSearchActivity.setTagAreaHidden(activity, false);
	}
}
