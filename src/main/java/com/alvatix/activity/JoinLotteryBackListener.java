package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the lottery entry.
 */
final class JoinLotteryBackListener implements View.OnClickListener {
	private final JoinLotteryActivity activity;

	JoinLotteryBackListener(JoinLotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
