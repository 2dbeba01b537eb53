package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the account screen.
 */
final class AccountBackListener implements View.OnClickListener {
	private final SettingAccountActivity activity;

	AccountBackListener(SettingAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
