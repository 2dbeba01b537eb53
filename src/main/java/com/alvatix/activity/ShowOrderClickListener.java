/*
 * Opens the coupon list and then finishes the order check screen, so back does not return to it.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * After paying: shows the coupons bought.
 */
final class ShowOrderClickListener implements View.OnClickListener {
	private final OrderCheckActivity activity;

	ShowOrderClickListener(OrderCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MyAlvatixActivity.openCouponList(activity);
		activity.finish();
	}
}
