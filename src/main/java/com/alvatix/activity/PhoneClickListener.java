package com.alvatix.activity;

import android.view.View;

/**
 * A tap on the phone field scrolls it into view.
 */
final class PhoneClickListener implements View.OnClickListener {
	private final BuyActivity activity;

	PhoneClickListener(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scrollView.smoothScrollTo(0, v.getTop());
	}
}
