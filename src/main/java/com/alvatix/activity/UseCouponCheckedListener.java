/*
 * Stores whether the coupon checkbox is checked on the order screen, then recalculates the prices
 * shown.
 */
package com.alvatix.activity;

import android.widget.CompoundButton;
import android.widget.CheckBox;

/**
 * Using the coupon or not: the prices follow.
 */
final class UseCouponCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final OrderCheckActivity activity;

	UseCouponCheckedListener(OrderCheckActivity activity, CheckBox box) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag is set before refreshPrices runs, so the recalculation sees the new choice.
		activity.useCoupon = isChecked;
		activity.refreshPrices();
	}
}
