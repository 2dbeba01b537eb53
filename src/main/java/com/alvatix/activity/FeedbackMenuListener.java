/*
 * Opens the feedback screen from the main menu.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.view.MenuItem;

/**
 * The main menu item that opens the feedback screen.
 */
final class FeedbackMenuListener implements MenuItem.OnMenuItemClickListener {
	private final MainActivity activity;

	FeedbackMenuListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		activity.startActivity(new Intent(activity, FeedbackActivity.class));
		// Returning true marks the menu click as handled.
		return true;
	}
}
