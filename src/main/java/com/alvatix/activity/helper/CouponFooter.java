package com.alvatix.activity.helper;

import android.content.Context;

import com.alvatix.activity.OrderFooter;

/**
 * The line below the coupon list.
 */
public class CouponFooter extends OrderFooter {
	public CouponFooter(Context context) {
		super("请在有效期内使用");
	}
}
