/*
 * Opens FeedbackActivity on top of the settings screen, which is not finished and so remains
 * behind it for the return.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The feedback row of the more tab.
 */
final class SettingFifthItemListener implements View.OnClickListener {
	private final SettingActivity activity;

	SettingFifthItemListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, FeedbackActivity.class));
	}
}
