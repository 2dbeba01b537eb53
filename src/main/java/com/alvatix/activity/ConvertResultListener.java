/*
 * Receives the outcome of the gift card conversion. On success the new card is returned to the
 * caller and the screen closes. On failure the server's message is shown and the screen stays
 * open.
 */
package com.alvatix.activity;

import android.content.Intent;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.GiftCard;
import com.alvatix.util.ToastHelper;

/**
 * The card was added: it goes back as "newgiftcard" and the screen closes with RESULT_OK.
 */
final class ConvertResultListener implements ApiListener<GiftCard> {
	private final GiftCardConvertActivity activity;

	ConvertResultListener(GiftCardConvertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(GiftCard card) {
		// The progress dialog is dismissed first on both paths, so it never outlives the request.
		activity.dismissProgress();
		Intent data = new Intent();
		data.putExtra("newgiftcard", card);
		// The card travels in the result intent, so the caller can read it in onActivityResult.
		activity.setResult(GiftCardConvertActivity.RESULT_OK, data);
		activity.finish();
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, message);
	}
}
