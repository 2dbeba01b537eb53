package com.alvatix.activity;

import android.app.Activity;
import android.view.View;

/**
 * The back button of the buy, checkout and branch screens: closes the screen.
 */
final class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
