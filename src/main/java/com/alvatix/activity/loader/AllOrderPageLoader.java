package com.alvatix.activity.loader;

import android.content.Context;

import com.alvatix.activity.OrderFooter;

/**
 * The line below the all-orders list (type 0) and the refund list (type 2).
 */
public class AllOrderPageLoader extends OrderFooter {
	public AllOrderPageLoader(Context context, int type) {
		super(type == 2 ? "退款将在3-7个工作日内原路退回" : "仅显示最近一年的订单");
	}
}
