package com.alvatix.activity;

import android.view.View;

import com.alvatix.api.ApiListener;

/**
 * The new password is set: the screen closes with RESULT_OK. A failure is shown under the field.
 */
final class ResetPasswordListener implements ApiListener<String> {
	private final PasswordActivity activity;

	ResetPasswordListener(PasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String message) {
		activity.dismissProgress();
		com.alvatix.util.ToastHelper.getInstance().show(activity, "密码已设置");
		activity.setResult(PasswordActivity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.dismissProgress();
		activity.errorView.setText(message);
		activity.errorView.setVisibility(View.VISIBLE);
	}
}
