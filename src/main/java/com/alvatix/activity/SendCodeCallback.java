package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.util.ToastHelper;

/**
 * The bind code was texted: the screen asks for it and counts down to a resend.
 */
final class SendCodeCallback implements ApiListener<String> {
	private final BindPhoneActivity activity;

	SendCodeCallback(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String message) {
		activity.hideLoading();
		activity.switchToCodeStep();
		if (message.length() > 0) {
			ToastHelper.getInstance().show(activity, message);
		}
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.hideLoading();
		ToastHelper.getInstance().show(activity, message);
	}
}
