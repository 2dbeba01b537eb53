package com.alvatix.activity;

import android.view.View;
import android.widget.ImageView;

import com.alvatix.R;
import com.alvatix.prefs.PrefsHelper;

/**
 * The remind switch: on or off (the remind time can be set only when on); switching it on asks how to remind.
 */
final class ShareOptionListener implements View.OnClickListener {
	private final SettingRemindActivity activity;

	ShareOptionListener(SettingRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean on = !PrefsHelper.isRemindEnabled(activity.preferences);
		PrefsHelper.setRemindEnabled(activity.preferences, on);
		((ImageView) v.findViewById(R.id.setting_item_icon_right)).setImageResource(on ? 2130837548 : 2130838046);
		activity.remindTimeRow.setEnabled(on);
		if (on) {
			SettingRemindActivity.showRemindTypeDialog(activity);
		}
		SettingRemindActivity.sendRemindBroadcast(activity);
	}
}
