package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the search screen.
 */
final class DealSearchBackListener implements View.OnClickListener {
	private final DealSearchActivity activity;

	DealSearchBackListener(DealSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
