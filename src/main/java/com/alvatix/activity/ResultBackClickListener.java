package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the lottery result.
 */
final class ResultBackClickListener implements View.OnClickListener {
	private final LotteryResultActivity activity;

	ResultBackClickListener(LotteryResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
