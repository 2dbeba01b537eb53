package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.storage.PreferenceStore;
import com.alvatix.util.ToastHelper;

/**
 * The SMS password was sent: the send button counts down and the phone is kept; a failure is
 * shown.
 */
final class SmsRequestListener implements ApiListener<String> {
	private final LoginActivity activity;
	private final String phone;

	SmsRequestListener(LoginActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onSuccess(String message) {
		PreferenceStore.savePhoneNumber(activity.preferences, phone);
		activity.sendCodeButton.startCountdown();
		ToastHelper.getInstance().show(activity, message.length() > 0 ? message : "密码已发送到您的手机");
	}

	@Override
	public void onFailure(int errno, String message) {
		ToastHelper.getInstance().show(activity, message);
	}
}
