package com.alvatix.activity;

import android.view.View;

/**
 * The login button: checks the input and logs in.
 */
final class LoginButtonListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginButtonListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginActivity.hideKeyboard(activity, v);
		LoginActivity.attemptLogin(activity);
	}
}
