package com.alvatix.activity;

import android.app.Activity;

/**
 * The rows of the list of orders to pay.
 */
final class PayOrderListAdapter extends OrderListAdapter {
	@Override
	protected String stateOf(com.alvatix.entity.DealSource order) {
		return "待付款";
	}

	PayOrderListAdapter(Activity activity) {
		super(activity, STATE_TO_PAY);
	}
}
