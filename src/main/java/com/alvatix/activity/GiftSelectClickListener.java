/*
 * Opens the gift card choice for the current order and waits for a result.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The gift card row: picks a card to pay with.
 */
final class GiftSelectClickListener implements View.OnClickListener {
	private final OrderCheckActivity activity;

	GiftSelectClickListener(OrderCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GiftCardActivity.class);
		// The deal id and the order amount go along as "dealId" and "price".
		intent.putExtra("dealId", activity.order.dealId);
		intent.putExtra("price", activity.order.amount);
		// Request code 0 marks the reply as the card choice, which returns giftId, giftText and
		// giftValue.
		activity.startActivityForResult(intent, 0);
	}
}
