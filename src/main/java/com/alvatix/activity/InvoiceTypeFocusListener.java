package com.alvatix.activity;

import android.view.View;

/**
 * Entering the invoice content field shows the contents to pick from.
 */
final class InvoiceTypeFocusListener implements View.OnFocusChangeListener {
	private final InvoiceActivity activity;

	InvoiceTypeFocusListener(InvoiceActivity activity, HistoryAdapter adapter) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && activity.titleInput.getWindowToken() != null) {
			activity.titleInput.showDropDown();
		}
	}
}
