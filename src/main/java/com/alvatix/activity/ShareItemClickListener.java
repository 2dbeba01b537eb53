package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The sina account row: unbinds a bound account (after asking), or opens its grant page.
 */
final class ShareItemClickListener implements View.OnClickListener {
	private final SettingRemindActivity activity;

	ShareItemClickListener(SettingRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.shareManager.getShareInfo(10) != null) {
			activity.showUnbindDialog(10, activity.getString(R.string.sina));
		} else {
			activity.shareManager.authorize(10);
		}
	}
}
