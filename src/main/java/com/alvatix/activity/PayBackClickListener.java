package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the pay page: leaves with the pay result so far.
 */
final class PayBackClickListener implements View.OnClickListener {
	private final PayActivity activity;

	PayBackClickListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
