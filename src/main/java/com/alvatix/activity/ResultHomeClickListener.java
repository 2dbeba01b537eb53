/*
 * Opens the user's lottery list and finishes the result screen, so going back from the list skips
 * the result.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The lottery entries of the user.
 */
final class ResultHomeClickListener implements View.OnClickListener {
	private final LotteryResultActivity activity;

	ResultHomeClickListener(LotteryResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MyAlvatixActivity.openLotteryList(activity);
		activity.finish();
	}
}
