/*
 * Flips the stored isEggRemindEnabled preference on each tap and swaps the row's right-hand icon
 * to match the new state.
 */
package com.alvatix.activity;

import android.view.View;
import android.widget.ImageView;

import com.alvatix.R;
import com.alvatix.prefs.PrefsHelper;

/**
 * The switch of the surprise reminder.
 */
final class ToggleClickListener implements View.OnClickListener {
	private final SettingRemindActivity activity;

	ToggleClickListener(SettingRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The stored value, not the icon, decides the new state, so repeated taps alternate on,
		// off, on.
		boolean on = !PrefsHelper.isEggRemindEnabled(activity.preferences);
		PrefsHelper.setEggRemindEnabled(activity.preferences, on);
		((ImageView) v.findViewById(R.id.setting_item_icon_right)).setImageResource(on ? 2130837548 : 2130838046);
	}
}
