package com.alvatix.activity;

import android.view.View;

/**
 * The QQ icon of the login: opens the partner login for "qq".
 */
final class LoginIconListenerA implements View.OnClickListener {
	private final LoginActivity activity;

	LoginIconListenerA(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(UnionLoginCallback.intentFor(activity, "qq"), 1);
	}
}
