/*
 * Runnable that requests the site list again using the activity's stored server time, then logs
 * the activity's quit flag.
 */
package com.baidu.rigel.activities;

import com.baidu.rigel.util.Logger;

class SiteListRefreshTask implements Runnable {
	final SiteListActivity activity;

	SiteListRefreshTask(SiteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestSites(activity.serverTime);
		Logger.info("SiteListActivity", "SiteListActivity refersh Runnable->"+ "quit" +activity.quit);
	}
}
