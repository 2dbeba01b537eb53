/*
 * Delegates to MyAlvatixActivity.openCouponList, passing the account screen as the activity that
 * starts the coupon list.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The coupons row: opens the coupon list.
 */
final class AccountThirdItemListener implements View.OnClickListener {
	private final SettingAccountActivity activity;

	AccountThirdItemListener(SettingAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MyAlvatixActivity.openCouponList(activity);
	}
}
