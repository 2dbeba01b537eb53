/*
 * Handles the answer to the launcher's Alipay login. On success it stores the user in the default
 * shared preferences and tells the application of the login by user id; on failure it toasts the
 * message.
 */
package com.alvatix.activity;

import android.preference.PreferenceManager;

import com.alvatix.AlvatixApplication;
import com.alvatix.api.ApiListener;
import com.alvatix.entity.UserInfo;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.ToastHelper;

/**
 * The Alipay auto-login of the launcher: a user that comes back is stored and logged in.
 */
final class AlipayAuthCallback implements ApiListener<UserInfo> {
	private final AlvatixLauncher launcher;
	private final String alipayUserId;
	private final String appId;

	AlipayAuthCallback(AlvatixLauncher launcher, String alipayUserId, String appId) {
		this.launcher = launcher;
		this.alipayUserId = alipayUserId;
		this.appId = appId;
	}

	@Override
	public void onSuccess(UserInfo user) {
		// When the server returned no Alipay account, the Alipay user id the launcher started with
		// is used instead, so the stored user carries one.
		if (user.alipayAccount == null) {
			user.alipayAccount = alipayUserId;
		}
		// The editor comes from the launcher's default preferences; saveUser writes the user
		// through it.
		PrefsHelper.saveUser(PreferenceManager.getDefaultSharedPreferences(launcher).edit(), user);
		((AlvatixApplication) launcher.getApplication()).onUserLogin(user.userId);
	}

	@Override
	public void onFailure(int errno, String message) {
		ToastHelper.getInstance().show(launcher, message);
	}
}
