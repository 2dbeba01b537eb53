package com.alvatix.activity;

import android.view.View;

/**
 * The 新浪微博 icon of the login: opens the partner login for "weibo".
 */
final class LoginIconListenerB implements View.OnClickListener {
	private final LoginActivity activity;

	LoginIconListenerB(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(UnionLoginCallback.intentFor(activity, "weibo"), 1);
	}
}
