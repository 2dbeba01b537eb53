/*
 * Reads the stored flag, saves its inverse, then redraws the row from that new value. The icon
 * resource is passed only when the option is on; when it is off, 0 is passed and the row's image
 * view is also hidden.
 */
package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;
import com.alvatix.prefs.PrefsHelper;

/**
 * The push notices row: switches them on or off (the check mark follows).
 */
final class SettingFirstItemListener implements View.OnClickListener {
	private final SettingActivity activity;

	SettingFirstItemListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean on = !PrefsHelper.isFirstOptionOn(activity.prefs);
		PrefsHelper.setFirstOptionOn(activity.prefs, on);
		SettingRemindActivity.createIconItemView(activity, activity.firstItem,
				activity.getResources().getString(R.string.setting_push), on ? 2130838083 : 0);
		if (!on) {
			SettingRemindActivity.setImageViewGone(activity.firstItem);
		}
	}
}
