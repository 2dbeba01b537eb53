package com.alvatix.activity;

import android.app.Activity;

/**
 * The rows of the list of shipped orders.
 */
final class PostorderListAdapter extends OrderListAdapter {
	PostorderListAdapter(Activity activity) {
		super(activity, STATE_SHIPPED);
	}
}
