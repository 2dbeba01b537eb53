/*
 * Starts the partner login on the "alipay" channel to bind an account.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * Binds (another) Alipay account through the partner login.
 */
final class RebindAlipayClickListener implements View.OnClickListener {
	private final RechargeActivity activity;

	RebindAlipayClickListener(RechargeActivity activity, String account) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Request code 10 lets the recharge screen recognize the result.
		activity.startActivityForResult(UnionLoginCallback.intentFor(activity, "alipay"), 10);
	}
}
