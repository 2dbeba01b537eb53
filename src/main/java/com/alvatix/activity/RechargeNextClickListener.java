/*
 * Sets RESULT_OK and then finishes the recharge screen, so the result is in place before finish
 * hands it to the screen that started this one.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The done button after a recharge.
 */
final class RechargeNextClickListener implements View.OnClickListener {
	private final RechargeActivity activity;

	RechargeNextClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(RechargeActivity.RESULT_OK);
		activity.finish();
	}
}
