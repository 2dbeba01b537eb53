package com.alvatix.activity;

import android.view.View;

/**
 * A tab of the gift card lists: its page.
 */
final class GiftcardTabClickListener implements View.OnClickListener {
	private final GiftcardListActivity activity;
	private final int index;

	GiftcardTabClickListener(GiftcardListActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.pager.setCurrentItem(index);
	}
}
