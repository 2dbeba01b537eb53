/*
 * Inverts the stored save-traffic flag and saves it before redrawing the row with the same new
 * value, so the row matches the stored setting. When the option is off, icon 0 is passed and the
 * row's image view is then hidden.
 */
package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;
import com.alvatix.prefs.PrefsHelper;

/**
 * The save-traffic row: images are loaded or not (the check mark follows).
 */
final class SettingFourthItemListener implements View.OnClickListener {
	private final SettingActivity activity;

	SettingFourthItemListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean on = !PrefsHelper.isFourthOptionOn(activity.prefs);
		PrefsHelper.setFourthOptionOn(activity.prefs, on);
		SettingRemindActivity.createIconItemView(activity, activity.fourthItem,
				activity.getResources().getString(R.string.setting_save_traffic), on ? 2130838083 : 0);
		if (!on) {
			SettingRemindActivity.setImageViewGone(activity.fourthItem);
		}
	}
}
