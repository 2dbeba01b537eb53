package com.alvatix.activity;

/**
 * The quiet update check a few seconds after start: a newer version badges the more tab.
 */
final class UpdateCheckRunnable implements Runnable {
	private final MainActivity activity;

	UpdateCheckRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.updateChecker.check(new Runnable() {
				@Override
				public void run() {
					MainActivity.showMoreTabBadge();
				}
			});
		}
	}
}
