/*
 * Handles the result of binding a share account on the reminder settings screen. Both outcomes
 * hide the progress first. On success the row of each bound account type shows that account's user
 * name. On failure the server message is shown as a toast.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.thirdparty.share.ShareInfo;
import com.alvatix.util.ToastHelper;

/**
 * A share account bound: its row shows the account name.
 */
final class ShareResultCallback implements ApiListener<ShareInfo> {
	private final SettingRemindActivity activity;
	private final int type;

	ShareResultCallback(SettingRemindActivity activity) {
		this(activity, 0);
	}

	private ShareResultCallback(SettingRemindActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onSuccess(ShareInfo info) {
		activity.dismissProgress();
		// Every type from 10 to 13 is checked, so rows of accounts bound earlier are refreshed as
		// well; an unbound type, or a type with no row text view, is left as it is.
		for (int t = 10; t <= 13; t++) {
			ShareInfo bound = activity.shareManager.getShareInfo(t);
			if (bound != null && activity.getItemText(t) != null) {
				activity.getItemText(t).setText(bound.userName);
			}
		}
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, message);
	}
}
