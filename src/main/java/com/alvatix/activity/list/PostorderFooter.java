package com.alvatix.activity.list;

import android.content.Context;

import com.alvatix.activity.OrderFooter;

/**
 * The line below the list of shipped orders.
 */
public class PostorderFooter extends OrderFooter {
	public PostorderFooter(Context context) {
		super("确认收货后可评价");
	}
}
