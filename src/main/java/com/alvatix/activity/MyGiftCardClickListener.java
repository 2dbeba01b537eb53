/*
 * Opens the gift card list screen from the gift card screen, using an explicit intent on the
 * activity's own context.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * Opens all the user's gift cards.
 */
final class MyGiftCardClickListener implements View.OnClickListener {
	private final GiftCardActivity activity;

	MyGiftCardClickListener(GiftCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, GiftcardListActivity.class));
	}
}
