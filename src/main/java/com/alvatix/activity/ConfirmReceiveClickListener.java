/*
 * After payment, opens the order list that fits the order: the shipped list when delivery is
 * needed, otherwise all orders. It then closes the checkout with result code 1.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * After paying: shows the order (the shipped list for delivered goods).
 */
final class ConfirmReceiveClickListener implements View.OnClickListener {
	private final OrderCheckActivity activity;

	ConfirmReceiveClickListener(OrderCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.needDelivery) {
			MyAlvatixActivity.openPostorderList(activity);
		} else {
			activity.startActivity(new Intent(activity, AllOrderListActivity.class));
		}
		// The result is set before finish so the screen that started the checkout receives code 1.
		activity.setResult(1);
		activity.finish();
	}
}
