/*
 * Runs when the time dialog is confirmed: it builds the time from both wheels, stores it, redraws
 * the remind-time row and broadcasts the change.
 */
package com.alvatix.activity;

import android.content.DialogInterface;

import com.alvatix.R;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.thirdparty.wheel.WheelView;

/**
 * The remind time picked on the wheels: kept as "HH:mm", shown in its row, and the reminders are
 * scheduled again.
 */
final class RemindTimeConfirmListener implements DialogInterface.OnClickListener {
	private final SettingRemindActivity activity;
	private final WheelView hour;
	private final WheelView minute;

	RemindTimeConfirmListener(SettingRemindActivity activity, WheelView hour, WheelView minute) {
		this.activity = activity;
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Wheel indexes are used directly as hour and minute, so each wheel's first item stands
		// for 0; for example, items 8 and 5 give "08:05".
		String time = String.format("%02d:%02d", hour.getCurrentItem(), minute.getCurrentItem());
		PrefsHelper.setRemindTime(activity.preferences, time);
		SettingRemindActivity.createTextItemView(activity, activity.remindTimeRow,
				activity.getString(R.string.setting_remind_time), activity.getRemindTime(), R.drawable.sr_ic_arrowright_default);
		// The broadcast goes out only after the new time has been stored and the row redrawn.
		SettingRemindActivity.sendRemindBroadcast(activity);
	}
}
