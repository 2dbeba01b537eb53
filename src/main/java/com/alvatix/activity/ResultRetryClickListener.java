package com.alvatix.activity;

import android.view.View;

/**
 * Try again: back to the lottery deal.
 */
final class ResultRetryClickListener implements View.OnClickListener {
	private final LotteryResultActivity activity;

	ResultRetryClickListener(LotteryResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
