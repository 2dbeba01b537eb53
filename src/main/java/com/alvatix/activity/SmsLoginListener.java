package com.alvatix.activity;

import android.view.View;

/**
 * "Log in" on the SMS tab: the account tab opens with the phone as user name, for the password
 * the SMS brought.
 */
final class SmsLoginListener implements View.OnClickListener {
	private final LoginActivity activity;

	SmsLoginListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.smsCodeInput.getText().toString().trim();
		activity.loginTabs.selectFirstTab();
		activity.usernameInput.setText(phone);
		activity.passwordInput.requestFocus();
	}
}
