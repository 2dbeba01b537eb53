package com.alvatix.activity;

import android.view.View;

/**
 * Five taps on the avatar show the account the app is logged in with.
 */
final class AboutAvatarClickListener implements View.OnClickListener {
	private final AboutActivity activity;

	AboutAvatarClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clickCount++;
		if (activity.clickCount >= 5) {
			AboutActivity.resetClickCount(activity);
			AboutActivity.loadAccount(activity);
		}
	}
}
