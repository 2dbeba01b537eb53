/*
 * Forwards a tap on the follow-us row to AboutActivity.openUrl, with the about activity and a
 * fixed address.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The follow-us row: opens the microblog page.
 */
final class AboutUpdateClickListener implements View.OnClickListener {
	private final AboutActivity activity;

	AboutUpdateClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AboutActivity.openUrl(activity, "");
	}
}
