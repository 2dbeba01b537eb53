package com.alvatix.activity;

import android.content.Context;

import com.alvatix.entity.GiftCard;

import java.util.List;

/**
 * The gift cards that can pay the order: the rows of a gift card list (GiftcardListAdapter) over the
 * activity's own list.
 */
final class GiftCardAdapter extends GiftcardListAdapter {

	GiftCardAdapter(GiftCardActivity activity, Context context, List<GiftCard> cards) {
		super(context, cards);
	}
}
