package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * Adds a card by its number (the lists load again after).
 */
final class GiftcardExchangeListener implements View.OnClickListener {
	private final GiftcardListActivity activity;

	GiftcardExchangeListener(GiftcardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, GiftCardConvertActivity.class), 10);
	}
}
