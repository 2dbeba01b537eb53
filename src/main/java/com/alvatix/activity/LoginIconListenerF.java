package com.alvatix.activity;

import android.view.View;

/**
 * The 百度 icon of the login: opens the partner login for "baidu".
 */
final class LoginIconListenerF implements View.OnClickListener {
	private final LoginActivity activity;

	LoginIconListenerF(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(UnionLoginCallback.intentFor(activity, "baidu"), 1);
	}
}
