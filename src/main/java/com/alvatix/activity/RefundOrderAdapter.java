package com.alvatix.activity;

import android.app.Activity;

/**
 * The rows of the list of refunds.
 */
final class RefundOrderAdapter extends OrderListAdapter {
	RefundOrderAdapter(Activity activity) {
		super(activity, STATE_REFUND);
	}
}
