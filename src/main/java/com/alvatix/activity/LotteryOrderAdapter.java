package com.alvatix.activity;

import android.app.Activity;

/**
 * The rows of the list of lottery entries.
 */
final class LotteryOrderAdapter extends OrderListAdapter {
	LotteryOrderAdapter(Activity activity) {
		super(activity, STATE_LOTTERY);
	}
}
