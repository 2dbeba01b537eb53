package com.alvatix.activity;

import android.view.View;

/**
 * The rate row: opens the app in the market.
 */
final class AboutRateClickListener implements View.OnClickListener {
	private final AboutActivity activity;

	AboutRateClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AboutActivity.openUrl(activity, "market://details?id=" + activity.getPackageName());
	}
}
