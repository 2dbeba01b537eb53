package com.alvatix.activity;

import android.app.Activity;

/**
 * The rows of the list of orders with coupons to use.
 */
final class CouponListAdapter extends OrderListAdapter {
	CouponListAdapter(Activity activity) {
		super(activity, STATE_COUPONS);
	}
}
