package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the satisfaction poll.
 */
final class SatisfactionBackListener implements View.OnClickListener {
	private final SatisfactionActivity activity;

	SatisfactionBackListener(SatisfactionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
