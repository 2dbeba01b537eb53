/*
 * Replaces the activity's card list with the loaded cards and redraws the list; a failure only
 * shows the message.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.GiftCard;
import com.alvatix.util.ToastHelper;

import java.util.List;

/**
 * The gift cards that can pay the order: listed.
 */
final class GiftCardListListener implements ApiListener<List<GiftCard>> {
	private final GiftCardActivity activity;

	GiftCardListListener(GiftCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(List<GiftCard> result) {
		// The list is refilled in place, so the adapter keeps its reference to the same list.
		activity.cards.clear();
		activity.cards.addAll(result);
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(int errno, String message) {
		// On failure the earlier cards stay listed.
		ToastHelper.getInstance().show(activity, message);
	}
}
