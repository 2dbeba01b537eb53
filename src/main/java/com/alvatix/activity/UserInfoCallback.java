/*
 * Saves the fetched user to the default shared preferences, then redraws the screen that asked,
 * which is one of the two types the constructors accept. An ERR_LOGIN failure saves null as the
 * user instead, and other failures do nothing.
 */
package com.alvatix.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.UserInfo;
import com.alvatix.prefs.PrefsHelper;

/**
 * The user's fresh info (balance, counts) is kept and the screen that asked shows it; an
 * expired login is marked so.
 */
final class UserInfoCallback implements ApiListener<UserInfo> {
	static final int ERR_LOGIN = 1002;
	private final Activity activity;

	UserInfoCallback(MyAlvatixActivity activity) {
		this.activity = activity;
	}

	UserInfoCallback(SettingAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(UserInfo user) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// An answer without a token keeps the stored one, so saving does not drop the login.
		if (user.token == null) {
			user.token = PrefsHelper.getToken(prefs);
		}
		PrefsHelper.saveUser(prefs.edit(), user);
		// Saving happens first, so a finishing screen still gets the fresh data stored.
		if (activity.isFinishing()) {
			return;
		}
		if (activity instanceof MyAlvatixActivity) {
			((MyAlvatixActivity) activity).buildMenu();
		} else if (activity instanceof SettingAccountActivity) {
			((SettingAccountActivity) activity).updateAccountInfo();
		}
	}

	@Override
	public void onFailure(int errno, String message) {
		if (errno == ERR_LOGIN) {
			PrefsHelper.saveUser(PreferenceManager.getDefaultSharedPreferences(activity).edit(), null);
		}
	}
}
