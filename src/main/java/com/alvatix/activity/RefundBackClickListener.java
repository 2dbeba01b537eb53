package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the refund form.
 */
final class RefundBackClickListener implements View.OnClickListener {
	private final RefundApplyActivity activity;

	RefundBackClickListener(RefundApplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
