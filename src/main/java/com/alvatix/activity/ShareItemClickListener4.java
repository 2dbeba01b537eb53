package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The douban account row: unbinds a bound account (after asking), or opens its grant page.
 */
final class ShareItemClickListener4 implements View.OnClickListener {
	private final SettingRemindActivity activity;

	ShareItemClickListener4(SettingRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.shareManager.getShareInfo(13) != null) {
			activity.showUnbindDialog(13, activity.getString(R.string.douban));
		} else {
			activity.shareManager.authorize(13);
		}
	}
}
