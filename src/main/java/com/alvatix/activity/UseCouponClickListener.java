package com.alvatix.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * A tap on the coupon row turns its check box.
 */
final class UseCouponClickListener implements View.OnClickListener {
	private final CheckBox box;

	UseCouponClickListener(OrderCheckActivity activity, CheckBox box) {
		this.box = box;
	}

	@Override
	public void onClick(View v) {
		box.toggle();
	}
}
