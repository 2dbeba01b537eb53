package com.alvatix.activity;

import android.view.MenuItem;

/**
 * The main menu's exit: the main screen closes.
 */
final class ExitMenuListener implements MenuItem.OnMenuItemClickListener {
	private final MainActivity activity;

	ExitMenuListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		activity.finish();
		return true;
	}
}
