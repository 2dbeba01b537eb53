package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

/**
 * The register button: opens the sign-up (the password screen's register steps); a finished
 * sign-up (result 1) closes the login.
 */
final class RegisterButtonListener implements View.OnClickListener {
	private final LoginActivity activity;

	RegisterButtonListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PasswordActivity.class);
		intent.putExtra("password_type", 10);
		activity.startActivityForResult(intent, 3);
	}
}
