/*
 * Checks the stored login state at click time. A logged-in user goes straight to the account
 * screen; anyone else is sent to login through BaseActivity.redirectToLogin, passing null.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;

/**
 * The account row of the more tab (login first when needed).
 */
final class SettingSecondItemListener implements View.OnClickListener {
	private final SettingActivity activity;

	SettingSecondItemListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (PrefsHelper.isLoggedIn(activity.prefs)) {
			activity.startActivity(new Intent(activity, SettingAccountActivity.class));
		} else {
			BaseActivity.redirectToLogin(activity, null);
		}
	}
}
