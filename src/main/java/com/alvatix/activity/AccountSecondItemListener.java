/*
 * Opens AccountsActivity from the account screen with a plain startActivity. Nothing is returned,
 * so SettingAccountActivity is not told when the history closes.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The frozen balance row: opens the money history.
 */
final class AccountSecondItemListener implements View.OnClickListener {
	private final SettingAccountActivity activity;

	AccountSecondItemListener(SettingAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AccountsActivity.class));
	}
}
