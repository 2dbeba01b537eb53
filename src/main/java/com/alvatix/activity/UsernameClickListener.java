package com.alvatix.activity;

import android.view.View;

/**
 * Tapping the user name field shows the names logged in with before.
 */
final class UsernameClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	UsernameClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.historyNames != null && activity.historyNames.length > 0 && activity.usernameInput.getWindowToken() != null) {
			activity.usernameInput.showDropDown();
		}
	}
}
