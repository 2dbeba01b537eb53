/*
 * Sets result 1, then starts the main screen with FLAG_ACTIVITY_CLEAR_TOP, so a running main
 * screen is brought forward and the activities above it are closed; finally this screen finishes.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.Intent;

/**
 * After paying: back to the main screen.
 */
final class ReturnClickListener implements View.OnClickListener {
	private final OrderCheckActivity activity;

	ReturnClickListener(OrderCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(1);
		Intent main = new Intent(activity, MainActivity.class);
		main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(main);
		activity.finish();
	}
}
