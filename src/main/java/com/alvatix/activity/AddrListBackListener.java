package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the address book.
 */
final class AddrListBackListener implements View.OnClickListener {
	private final AddrListActivity activity;

	AddrListBackListener(AddrListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
