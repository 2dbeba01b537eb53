package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the deals map.
 */
final class DealsMapBackListener implements View.OnClickListener {
	private final DealsMapActivity activity;

	DealsMapBackListener(DealsMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
