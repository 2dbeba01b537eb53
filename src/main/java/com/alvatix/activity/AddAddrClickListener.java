/*
 * Opens the address form for a result in checkout mode. It uses request code 2, the same code the
 * address row uses, so BuyActivity receives both answers under one code.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The add-address row: a new shipping address.
 */
final class AddAddrClickListener implements View.OnClickListener {
	private final BuyActivity activity;

	AddAddrClickListener(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AddrAddActivity.class);
		intent.putExtra("add_deal_key", AddrAddActivity.MODE_CHECKOUT);
		activity.startActivityForResult(intent, 2);
	}
}
