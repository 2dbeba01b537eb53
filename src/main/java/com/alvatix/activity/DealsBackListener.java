package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the search results.
 */
final class DealsBackListener implements View.OnClickListener {
	private final DealsActivity activity;

	DealsBackListener(DealsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
