package com.alvatix.activity;

import android.view.View;

/**
 * The back button of the recommended apps.
 */
final class AppListBackListener implements View.OnClickListener {
	private final ApplistActivity activity;

	AppListBackListener(ApplistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
