package com.alvatix.activity;

import android.app.Activity;

/**
 * The rows of the order lists of the second kind of list screen (OtherBaseOrderListActivity).
 */
public abstract class OrderListAdapter2 extends OrderListAdapter {
	protected OrderListAdapter2(Activity activity, int state) {
		super(activity, state);
	}
}
