package com.baidu.rigel.activities;

import com.baidu.rigel.util.Prefs;

/**
 * Watches the long-poll loop every 15 s: when no pick is running any more, it starts one with the
 * stored ack; then it watches again.
 */
class PickTimeoutRunnable implements Runnable {
	final ChatActivity activity;

	PickTimeoutRunnable(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.exiting.get()) {
			return;
		}
		if (!activity.pickInProgress.get()) {
			activity.startPick(Prefs.getString(activity.chatSession.site.getSiteId() + "ack", ""));
		}
		activity.schedulePickTimeout();
	}
}
