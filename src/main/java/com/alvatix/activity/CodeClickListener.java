package com.alvatix.activity;

import android.view.View;

/**
 * A tap on the code field scrolls it into view.
 */
final class CodeClickListener implements View.OnClickListener {
	private final BuyActivity activity;

	CodeClickListener(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scrollView.smoothScrollTo(0, v.getTop());
	}
}
