/*
 * Stores the user returned to the order check screen in the default shared preferences, carrying
 * over the stored token when the answer lacks one; failures are ignored and no view is updated.
 */
package com.alvatix.activity;

import android.preference.PreferenceManager;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.UserInfo;
import com.alvatix.prefs.PrefsHelper;

/**
 * The user (after the linked account changed): counts and balance kept fresh.
 */
final class UserStatusCallback implements ApiListener<UserInfo> {
	private final OrderCheckActivity activity;

	UserStatusCallback(OrderCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(UserInfo user) {
		if (user.token == null) {
			user.token = PrefsHelper.getToken(activity.prefs);
		}
		PrefsHelper.saveUser(PreferenceManager.getDefaultSharedPreferences(activity).edit(), user);
	}

	@Override
	public void onFailure(int errno, String message) {
	}
}
