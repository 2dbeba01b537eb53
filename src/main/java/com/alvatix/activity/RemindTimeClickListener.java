package com.alvatix.activity;

import android.view.View;

/**
 * The remind time row: opens the time wheels.
 */
final class RemindTimeClickListener implements View.OnClickListener {
	private final SettingRemindActivity activity;

	RemindTimeClickListener(SettingRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.isEnabled()) {
			activity.timeDialog.show();
		}
	}
}
