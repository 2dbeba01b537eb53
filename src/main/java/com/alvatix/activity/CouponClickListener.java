package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The user tab's row: Coupons to use (a login first, when needed).
 */
final class CouponClickListener implements View.OnClickListener {
	private final MyAlvatixActivity activity;

	CouponClickListener(MyAlvatixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MyAlvatixActivity.checkLogin(activity, R.string.coupon_order)) {
			MyAlvatixActivity.openCouponList(activity);
		}
	}
}
