/*
 * Checks that a verification code was typed, then starts binding the phone with it.
 */
package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;
import com.alvatix.util.ToastHelper;

/**
 * Binds the phone with the code typed.
 */
final class SubmitClickListener implements View.OnClickListener {
	private final BindPhoneActivity activity;

	SubmitClickListener(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A blank or whitespace-only code shows a prompt and returns before the keyboard is hidden
		// or any request starts.
		if (activity.codeInput.getText().toString().trim().length() == 0) {
			ToastHelper.getInstance().show(activity, R.string.enter_verify_code);
			return;
		}
		activity.hideKeyboard(v);
		activity.showLoading();
		activity.submitBinding();
	}
}
