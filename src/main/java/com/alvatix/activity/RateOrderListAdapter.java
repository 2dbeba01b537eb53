package com.alvatix.activity;

import android.app.Activity;

/**
 * The rows of the orders that wait for a rating.
 */
final class RateOrderListAdapter extends OrderListAdapter2 {
	RateOrderListAdapter(Activity activity) {
		super(activity, STATE_TO_RATE);
	}

	@Override
	protected String stateOf(com.alvatix.entity.DealSource order) {
		return "待评价";
	}
}
