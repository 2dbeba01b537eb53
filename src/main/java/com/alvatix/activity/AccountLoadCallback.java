/*
 * Reports an account lookup as a toast, either the user's details or the failure message exactly
 * as received.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.UserInfo;
import com.alvatix.util.ToastHelper;

/**
 * Shows which account the app is logged in with.
 */
final class AccountLoadCallback implements ApiListener<UserInfo> {
	private final AboutActivity activity;

	AccountLoadCallback(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(UserInfo user) {
		// For user name a and id 7, the toast reads 账号：a（7）, with full-width parentheses around
		// the id.
		ToastHelper.getInstance().show(activity, "账号：" + user.userName + "（" + user.userId + "）");
	}

	@Override
	public void onFailure(int errno, String message) {
		ToastHelper.getInstance().show(activity, message);
	}
}
