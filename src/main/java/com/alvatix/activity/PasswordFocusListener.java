package com.alvatix.activity;

import android.view.View;

/**
 * Entering the password field checks the account named, so that a needed captcha is known
 * before the login is sent.
 */
final class PasswordFocusListener implements View.OnFocusChangeListener {
	private final LoginActivity activity;

	PasswordFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && activity.passwordInput.getText().length() > 0) {
			LoginActivity.checkAccount(activity);
		}
	}
}
