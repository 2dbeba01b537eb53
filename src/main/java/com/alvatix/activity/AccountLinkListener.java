package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

/**
 * "Forgot password": opens the password screen for a forgotten password.
 */
final class AccountLinkListener implements View.OnClickListener {
	private final LoginActivity activity;

	AccountLinkListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, PasswordActivity.class).putExtra("password_type", 12), 1);
	}
}
