/*
 * Closes the card-adding screen without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the card adding.
 */
final class GiftCardConvertBackListener implements View.OnClickListener {
	private final GiftCardConvertActivity activity;

	GiftCardConvertBackListener(GiftCardConvertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
