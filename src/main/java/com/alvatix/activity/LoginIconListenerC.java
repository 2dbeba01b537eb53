package com.alvatix.activity;

import android.view.View;

/**
 * The 支付宝 icon of the login: opens the partner login for "alipay".
 */
final class LoginIconListenerC implements View.OnClickListener {
	private final LoginActivity activity;

	LoginIconListenerC(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(UnionLoginCallback.intentFor(activity, "alipay"), 1);
	}
}
