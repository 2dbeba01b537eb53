/*
 * When the buy screen's invoice row is tapped, opens the invoice form with the buy screen's
 * current invoice as the "invoice" extra and waits for a result under request code 6.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The invoice row: asks for an invoice.
 */
final class InvoicePanelClickListener implements View.OnClickListener {
	private final BuyActivity activity;

	InvoicePanelClickListener(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, InvoiceActivity.class);
		intent.putExtra("invoice", activity.invoice);
		activity.startActivityForResult(intent, 6);
	}
}
