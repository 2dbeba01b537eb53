package com.alvatix.activity;

import android.view.View;

/**
 * The done button of the parcel screen.
 */
final class LogisticButtonListener implements View.OnClickListener {
	private final LogisticActivity activity;

	LogisticButtonListener(LogisticActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
