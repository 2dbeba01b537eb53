/*
 * Opens FeedbackActivity when the feedback row is tapped, using the about activity as the context
 * of the explicit intent.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The feedback row.
 */
final class AboutFeedbackClickListener implements View.OnClickListener {
	private final AboutActivity activity;

	AboutFeedbackClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, FeedbackActivity.class));
	}
}
