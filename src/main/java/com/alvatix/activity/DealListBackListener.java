package com.alvatix.activity;

import android.view.View;

/**
 * The back button of a special list: goes back as the back key does.
 */
final class DealListBackListener implements View.OnClickListener {
	private final AggregateDealListActivity activity;

	DealListBackListener(AggregateDealListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
