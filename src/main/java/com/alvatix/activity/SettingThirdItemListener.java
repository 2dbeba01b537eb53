/*
 * Opens the reminder settings screen (SettingRemindActivity) on a tap, starting it from the
 * settings activity this listener was built with.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The reminder settings row of the more tab.
 */
final class SettingThirdItemListener implements View.OnClickListener {
	private final SettingActivity activity;

	SettingThirdItemListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, SettingRemindActivity.class));
	}
}
