/*
 * Watches the login screen's user name field and, after every edit, clears the activity's captcha
 * image, token and nonce, so none of them carries over to the edited name.
 */
package com.alvatix.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed user name drops the captcha state of the name before.
 */
final class UsernameWatcher implements TextWatcher {
	private final LoginActivity activity;

	UsernameWatcher(LoginActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.captchaImage = null;
		activity.token = null;
		activity.nonce = null;
	}
}
