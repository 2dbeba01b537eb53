/*
 * Opens the address book for a result from the buy screen, under request code 2, the same code the
 * add-address row uses.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The address row: picks a shipping address.
 */
final class AddrPanelClickListener implements View.OnClickListener {
	private final BuyActivity activity;

	AddrPanelClickListener(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, AddrListActivity.class), 2);
	}
}
