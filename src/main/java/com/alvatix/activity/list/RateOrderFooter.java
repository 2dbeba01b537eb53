package com.alvatix.activity.list;

import android.content.Context;

import com.alvatix.activity.OrderFooter;

/**
 * The line below the list of orders to rate.
 */
public class RateOrderFooter extends OrderFooter {
	public RateOrderFooter(Context context, int type) {
		super("评价后可获得积分");
	}
}
