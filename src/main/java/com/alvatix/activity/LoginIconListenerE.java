package com.alvatix.activity;

import android.view.View;

/**
 * The 开心网 icon of the login: opens the partner login for "kaixin".
 */
final class LoginIconListenerE implements View.OnClickListener {
	private final LoginActivity activity;

	LoginIconListenerE(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(UnionLoginCallback.intentFor(activity, "kaixin"), 1);
	}
}
