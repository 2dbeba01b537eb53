package com.alvatix.activity.list;

import android.content.Context;

import com.alvatix.activity.OrderFooter;

/**
 * The line below the list of orders to pay.
 */
public class PayOrderFooter extends OrderFooter {
	public PayOrderFooter(Context context) {
		super("未付款订单将在24小时后关闭");
	}
}
