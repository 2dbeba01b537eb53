/*
 * The invoice form's back button leaves the form with RESULT_CANCELED and no data intent, so the
 * caller receives no invoice.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the invoice form.
 */
final class InvoiceBackListener implements View.OnClickListener {
	private final InvoiceActivity activity;

	InvoiceBackListener(InvoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(InvoiceActivity.RESULT_CANCELED);
		activity.finish();
	}
}
