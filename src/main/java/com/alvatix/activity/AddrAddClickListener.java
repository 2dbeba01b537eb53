/*
 * Opens the address form in add mode from the address book. Request code 2 lets AddrListActivity
 * recognise this answer in onActivityResult.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The add button of the address book.
 */
final class AddrAddClickListener implements View.OnClickListener {
	private final AddrListActivity activity;

	AddrAddClickListener(AddrListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AddrAddActivity.class);
		intent.putExtra("add_deal_key", AddrAddActivity.MODE_ADDRESSADD);
		activity.startActivityForResult(intent, 2);
	}
}
