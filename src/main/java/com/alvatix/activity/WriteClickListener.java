/*
 * Opens DealRateActivity for the deal this comments screen was started with, passing its dealId
 * extra (0 when absent) and from_notification set to false.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

/**
 * Write a review: opens the rating of this deal.
 */
final class WriteClickListener implements View.OnClickListener {
	private final CommentsActivity activity;

	WriteClickListener(CommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DealRateActivity.class);
		intent.putExtra("dealId", activity.getIntent().getLongExtra("dealId", 0));
		intent.putExtra("from_notification", false);
		activity.startActivity(intent);
	}
}
