package com.alvatix.activity;

import android.app.Activity;

/**
 * The rows of the list of all orders.
 */
final class AllOrderAdapter extends OrderListAdapter {
	AllOrderAdapter(Activity activity) {
		super(activity, STATE_ALL);
	}
}
