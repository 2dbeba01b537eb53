package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The user tab's row: Gift cards (a login first, when needed).
 */
final class GiftcardClickListener implements View.OnClickListener {
	private final MyAlvatixActivity activity;

	GiftcardClickListener(MyAlvatixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MyAlvatixActivity.checkLogin(activity, R.string.gift_list)) {
			activity.openGiftcardList();
		}
	}
}
