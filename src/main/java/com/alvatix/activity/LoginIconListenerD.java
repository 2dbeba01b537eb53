package com.alvatix.activity;

import android.view.View;

/**
 * The 人人网 icon of the login: opens the partner login for "renren".
 */
final class LoginIconListenerD implements View.OnClickListener {
	private final LoginActivity activity;

	LoginIconListenerD(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(UnionLoginCallback.intentFor(activity, "renren"), 1);
	}
}
