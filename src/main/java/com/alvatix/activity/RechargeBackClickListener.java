package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the recharge screen.
 */
final class RechargeBackClickListener implements View.OnClickListener {
	private final RechargeActivity activity;

	RechargeBackClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
