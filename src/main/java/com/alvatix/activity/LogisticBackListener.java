package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the parcel screen.
 */
final class LogisticBackListener implements View.OnClickListener {
	private final LogisticActivity activity;

	LogisticBackListener(LogisticActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
