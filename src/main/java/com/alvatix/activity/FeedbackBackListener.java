package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the feedback form.
 */
final class FeedbackBackListener implements View.OnClickListener {
	private final FeedbackActivity activity;

	FeedbackBackListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
