package com.alvatix.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Typing on the password screen: the clear button shows with text, and the error line goes.
 */
final class PasswordTextWatcher implements TextWatcher {
	private final PasswordActivity activity;

	PasswordTextWatcher(PasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		activity.errorView.setVisibility(View.GONE);
	}
}
