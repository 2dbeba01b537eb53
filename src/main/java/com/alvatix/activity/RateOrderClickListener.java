package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The user tab's row: Orders to rate (a login first, when needed).
 */
final class RateOrderClickListener implements View.OnClickListener {
	private final MyAlvatixActivity activity;

	RateOrderClickListener(MyAlvatixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MyAlvatixActivity.checkLogin(activity, R.string.rate_order)) {
			activity.openRateOrderList();
		}
	}
}
