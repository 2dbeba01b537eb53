/*
 * Opens the address list for a result under request code 2; the chosen address comes back to the
 * buy screen's result handling under that code.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The choose-address link: picks a shipping address.
 */
final class ChooseAddrClickListener implements View.OnClickListener {
	private final BuyActivity activity;

	ChooseAddrClickListener(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, AddrListActivity.class), 2);
	}
}
