/*
 * Scrolls the checkout scroll view so the phone field's top edge is at the top when the field
 * gains focus.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * Entering the phone field scrolls it into view.
 */
final class PhoneFocusListener implements View.OnFocusChangeListener {
	private final BuyActivity activity;

	PhoneFocusListener(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus does nothing.
		if (hasFocus) {
			activity.scrollView.smoothScrollTo(0, v.getTop());
		}
	}
}
