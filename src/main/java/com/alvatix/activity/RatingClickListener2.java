/*
 * Opens the rating screen for the deal behind a coupon order, and expects a result back.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

import com.alvatix.entity.CouponDealSource;

/**
 * The rating row of a coupon order: opens the rating of its deal.
 */
final class RatingClickListener2 implements View.OnClickListener {
	private final OrderDetailFragment fragment;
	private final CouponDealSource coupon;

	RatingClickListener2(OrderDetailFragment fragment, CouponDealSource coupon) {
		this.fragment = fragment;
		this.coupon = coupon;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.context, DealRateActivity.class);
		intent.putExtra("dealId", coupon.dealId);
		intent.putExtra("oid", coupon.orderId);
		intent.putExtra("coupon_title", coupon.title);
		// Marks the launch as coming from the order page rather than a notification.
		intent.putExtra("from_notification", false);
		// Started through the fragment with request code 3, so the result returns to the fragment.
		fragment.startActivityForResult(intent, 3);
	}
}
