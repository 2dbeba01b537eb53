package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The user tab's row: Lottery entries (a login first, when needed).
 */
final class LotteryClickListener implements View.OnClickListener {
	private final MyAlvatixActivity activity;

	LotteryClickListener(MyAlvatixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MyAlvatixActivity.checkLogin(activity, R.string.lottery_list)) {
			MyAlvatixActivity.openLotteryList(activity);
		}
	}
}
