package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the gift card lists.
 */
final class GiftcardCloseListener implements View.OnClickListener {
	private final GiftcardListActivity activity;

	GiftcardCloseListener(GiftcardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goBack();
	}
}
