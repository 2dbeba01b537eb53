/*
 * Opens the about screen on a tap of the row, starting AboutActivity from the settings activity
 * held since construction.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The about row of the more tab.
 */
final class SettingSixthItemListener implements View.OnClickListener {
	private final SettingActivity activity;

	SettingSixthItemListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AboutActivity.class));
	}
}
