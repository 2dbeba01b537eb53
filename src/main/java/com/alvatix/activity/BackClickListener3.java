package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the reminder settings.
 */
final class BackClickListener3 implements View.OnClickListener {
	private final SettingRemindActivity activity;

	BackClickListener3(SettingRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
