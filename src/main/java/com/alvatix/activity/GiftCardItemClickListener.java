/*
 * Returns the tapped gift card's id, text and balance to the caller with RESULT_OK and closes the
 * screen.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvatix.entity.GiftCard;

/**
 * A gift card picked: it pays (its value left) for the order.
 */
final class GiftCardItemClickListener implements AdapterView.OnItemClickListener {
	private final GiftCardActivity activity;

	GiftCardItemClickListener(GiftCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes activity.cards, which GiftCardListListener fills.
		GiftCard g = activity.cards.get(position);
		Intent data = new Intent();
		data.putExtra("giftId", g.id);
		data.putExtra("giftText", g.text);
		// The card's balance, not its face value, is the amount sent back as giftValue.
		data.putExtra("giftValue", g.balance);
		// RESULT_OK marks a picked card, while the back button returns result 2.
		activity.setResult(GiftCardActivity.RESULT_OK, data);
		activity.finish();
	}
}
