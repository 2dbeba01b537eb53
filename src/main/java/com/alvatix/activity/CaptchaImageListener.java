package com.alvatix.activity;

import android.view.View;

/**
 * Tapping the captcha image asks for a new one (a new account check).
 */
final class CaptchaImageListener implements View.OnClickListener {
	private final LoginActivity activity;

	CaptchaImageListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.captchaDialog.dismiss();
		LoginActivity.checkAccount(activity);
	}
}
