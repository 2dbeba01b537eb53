package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

/**
 * "Forgot password": opens the password reset screen.
 */
final class AccountLinkListener implements View.OnClickListener {
	private final LoginActivity activity;

	AccountLinkListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, PasswordActivity.class), 1);
	}
}
