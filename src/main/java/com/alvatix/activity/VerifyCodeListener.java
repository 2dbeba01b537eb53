package com.alvatix.activity;

import android.view.View;

import com.alvatix.api.ApiListener;

/**
 * The code was right: the new password is asked for. A failure is shown under the field.
 */
final class VerifyCodeListener implements ApiListener<String> {
	private final PasswordActivity activity;

	VerifyCodeListener(PasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String message) {
		activity.dismissProgress();
		activity.showResetPwd();
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.dismissProgress();
		activity.errorView.setText(message);
		activity.errorView.setVisibility(View.VISIBLE);
	}
}
