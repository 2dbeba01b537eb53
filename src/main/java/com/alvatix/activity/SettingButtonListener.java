/*
 * Shows the waiting indicator before asking the activity to check the version, so the wait is
 * visible while the check runs.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The check-update button of the more tab.
 */
final class SettingButtonListener implements View.OnClickListener {
	private final SettingActivity activity;

	SettingButtonListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SettingActivity.showWaiting(activity);
		activity.checkVersion();
	}
}
