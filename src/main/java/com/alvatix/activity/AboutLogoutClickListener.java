package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * The account row at the bottom: the account screen (logout is there).
 */
final class AboutLogoutClickListener implements View.OnClickListener {
	private final AboutActivity activity;

	AboutLogoutClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, SettingAccountActivity.class));
	}
}
