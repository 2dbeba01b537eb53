/*
 * When the invoice form's address row is tapped, opens the address list for a result under request
 * code 1, so the pick comes back to the invoice activity.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The address row: picks where the invoice goes.
 */
final class InvoiceAddressClickListener implements View.OnClickListener {
	private final InvoiceActivity activity;

	InvoiceAddressClickListener(InvoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, AddrListActivity.class), 1);
	}
}
