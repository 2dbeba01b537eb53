package com.alvatix.activity;

import com.alvatix.prefs.PrefsHelper;

/**
 * Later in the run, badges the tabs for what the preferences hold since start: a new version on
 * the more tab, a new gift card or orders to pay on the user's tab.
 */
final class DelayedBadgeRunnable implements Runnable {
	private final MainActivity activity;

	DelayedBadgeRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		if (PrefsHelper.hasMoreTabBadge(activity.preferences) || PrefsHelper.hasNewVersion(activity.preferences)) {
			MainActivity.showMoreTabBadge();
		}
		if (PrefsHelper.hasAlvatixTabBadge(activity.preferences) || PrefsHelper.isGiftcardNew(activity.preferences)
				|| PrefsHelper.getPayOrderCount(activity.preferences) > 0) {
			MainActivity.showAlvatixTabBadge();
		}
	}
}
