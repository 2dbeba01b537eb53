package com.alvatix.activity;

import android.view.View;

/**
 * The save button of the address form.
 */
final class AddrAddSubmitListener implements View.OnClickListener {
	private final AddrAddActivity activity;

	AddrAddSubmitListener(AddrAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveAddress();
	}
}
