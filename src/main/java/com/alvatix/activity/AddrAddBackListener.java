package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the address form.
 */
final class AddrAddBackListener implements View.OnClickListener {
	private final AddrAddActivity activity;

	AddrAddBackListener(AddrAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
