package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The renren account row: unbinds a bound account (after asking), or opens its grant page.
 */
final class ShareItemClickListener3 implements View.OnClickListener {
	private final SettingRemindActivity activity;

	ShareItemClickListener3(SettingRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.shareManager.getShareInfo(12) != null) {
			activity.showUnbindDialog(12, activity.getString(R.string.renren));
		} else {
			activity.shareManager.authorize(12);
		}
	}
}
