/*
 * Resends the login with the captcha answer typed. An empty answer shows a toast and sends
 * nothing. Otherwise the dialog closes and a new request carries the saved username, the hashed
 * password, and the token and nonce of the captcha challenge.
 */
package com.alvatix.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.alvatix.R;
import com.alvatix.api.LoginRequest;
import com.alvatix.util.HashUtil;
import com.alvatix.util.ToastHelper;

/**
 * The captcha answer: the login is sent again with it.
 */
final class CaptchaConfirmListener implements DialogInterface.OnClickListener {
	private final LoginActivity activity;
	private final EditText input;

	CaptchaConfirmListener(LoginActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Spaces around the answer are trimmed, so an answer made only of spaces counts as empty.
		String answer = input.getText().toString().trim();
		if (answer.length() == 0) {
			ToastHelper.getInstance().show(activity, activity.getString(R.string.fill_is_empty, "验证码"));
			return;
		}
		dialog.dismiss();
		LoginRequest request = new LoginRequest(activity);
		// The token and nonce come from the activity, so they belong to the challenge currently on
		// screen.
		request.setCredentials(LoginActivity.savedUsername, HashUtil.hash(activity.password.getBytes()), activity.token,
				activity.nonce);
		request.setCaptcha(answer);
		// handing over the listener sends the request
		request.setListener(activity.loginListener);
	}
}
