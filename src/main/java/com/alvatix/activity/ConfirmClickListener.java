package com.alvatix.activity;

import android.view.View;

/**
 * The pay button: submits the order with the pay mode chosen.
 */
final class ConfirmClickListener implements View.OnClickListener {
	private final OrderCheckActivity activity;

	ConfirmClickListener(OrderCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		v.setEnabled(false);
		OrderCheckActivity.submitOrder(activity, activity.passwordInput == null ? null : activity.passwordInput.getText().toString());
	}
}
