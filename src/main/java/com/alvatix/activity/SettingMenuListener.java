/*
 * Starts the reminder settings screen and returns true, which marks the menu click as handled so
 * it goes no further.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.view.MenuItem;

/**
 * The main menu item that opens the reminder settings.
 */
final class SettingMenuListener implements MenuItem.OnMenuItemClickListener {
	private final MainActivity activity;

	SettingMenuListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		activity.startActivity(new Intent(activity, SettingRemindActivity.class));
		return true;
	}
}
