package com.alvatix.activity;

import android.content.DialogInterface;

/**
 * Cancelling the reminder screen's wait leaves it open with nothing running.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private final SettingRemindActivity activity;

	ProgressCancelListener(SettingRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissProgress();
	}
}
