/*
 * Stores the tapped list position itself as the remind type, so the order of the list items
 * defines the stored values; the dialog closes after saving.
 */
package com.alvatix.activity;

import android.content.DialogInterface;

import com.alvatix.prefs.PrefsHelper;

/**
 * How to remind, picked from the list: kept.
 */
final class RemindTypeItemListener implements DialogInterface.OnClickListener {
	private final SettingRemindActivity activity;

	RemindTypeItemListener(SettingRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PrefsHelper.setRemindType(activity.preferences, which);
		dialog.dismiss();
	}
}
