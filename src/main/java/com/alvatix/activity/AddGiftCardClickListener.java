/*
 * Opens GiftCardConvertActivity for a result with request code 0. It passes 2 under "key",
 * together with the gift-card screen's deal id and price, so the conversion screen gets this
 * order's deal and price.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * Adds a gift card by its number, for this order.
 */
final class AddGiftCardClickListener implements View.OnClickListener {
	private final GiftCardActivity activity;

	AddGiftCardClickListener(GiftCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GiftCardConvertActivity.class);
		intent.putExtra("key", 2);
		intent.putExtra("dealId", activity.dealId);
		intent.putExtra("price", activity.price);
		activity.startActivityForResult(intent, 0);
	}
}
