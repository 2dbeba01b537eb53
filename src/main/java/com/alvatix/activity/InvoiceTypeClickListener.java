package com.alvatix.activity;

import android.view.View;

/**
 * A tap on the invoice content field shows the contents to pick from.
 */
final class InvoiceTypeClickListener implements View.OnClickListener {
	private final InvoiceActivity activity;

	InvoiceTypeClickListener(InvoiceActivity activity, HistoryAdapter adapter) {
		this.activity = activity;
		activity.titleInput.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (activity.titleInput.getWindowToken() != null) {
			activity.titleInput.showDropDown();
		}
	}
}
