package com.alvatix.activity;

import android.view.View;

/**
 * Leaving the user name field hides the keyboard's suggestions list.
 */
final class UsernameFocusListener implements View.OnFocusChangeListener {
	private final LoginActivity activity;

	UsernameFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.usernameInput.dismissDropDown();
		}
	}
}
