package com.alvatix.activity;

/**
 * Shows the shortcut offer once the main screen is up, unless it has gone meanwhile.
 */
final class ShortcutRunnable implements Runnable {
	private final MainActivity activity;

	ShortcutRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing() && activity.shortcutDialog != null) {
			activity.shortcutDialog.show();
		}
	}
}
