package com.alvatix.activity;

import android.view.View;

import com.alvatix.R;
import com.alvatix.api.ApiListener;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;

/**
 * On the login's SMS tab: "get code" texts a one-time password to the phone typed. On the password
 * screen: the code was sent, so the code step shows (with the resend wait); a failure is shown.
 */
final class SendCodeListener implements View.OnClickListener, ApiListener<String> {
	private final LoginActivity login;
	private final PasswordActivity password;

	SendCodeListener(LoginActivity activity) {
		login = activity;
		password = null;
	}

	SendCodeListener(PasswordActivity activity) {
		login = null;
		password = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = login.smsCodeInput.getText().toString().trim();
		if (!PriceFormat.isPhoneNumber(phone)) {
			ToastHelper.getInstance().show(login, R.string.prompt_phone_invalid);
			return;
		}
		LoginActivity.sendSmsRequest(login, phone);
	}

	@Override
	public void onSuccess(String message) {
		password.dismissProgress();
		password.showCodeStep(1);
	}

	@Override
	public void onFailure(int errno, String message) {
		password.dismissProgress();
		password.errorView.setText(message);
		password.errorView.setVisibility(View.VISIBLE);
	}
}
