package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;

/**
 * The tencent account row: unbinds a bound account (after asking), or opens its grant page.
 */
final class ShareItemClickListener2 implements View.OnClickListener {
	private final SettingRemindActivity activity;

	ShareItemClickListener2(SettingRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.shareManager.getShareInfo(11) != null) {
			activity.showUnbindDialog(11, activity.getString(R.string.tencent));
		} else {
			activity.shareManager.authorize(11);
		}
	}
}
