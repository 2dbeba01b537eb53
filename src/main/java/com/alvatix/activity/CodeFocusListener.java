/*
 * When the code field gains focus, the buy screen's scroll view scrolls smoothly so the field's
 * top edge is at the top.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * Entering the code field scrolls it into view.
 */
final class CodeFocusListener implements View.OnFocusChangeListener {
	private final BuyActivity activity;

	CodeFocusListener(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus does nothing, so only entering the field scrolls.
		if (hasFocus) {
			activity.scrollView.smoothScrollTo(0, v.getTop());
		}
	}
}
