package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the gift card choice: no card is used.
 */
final class GiftCardBackListener implements View.OnClickListener {
	private final GiftCardActivity activity;

	GiftCardBackListener(GiftCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(2);
		activity.finish();
	}
}
