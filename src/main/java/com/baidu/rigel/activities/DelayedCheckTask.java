package com.baidu.rigel.activities;

/**
 * Checks the connection again after a failure: the chat is asked for anew from the start.
 */
class DelayedCheckTask implements Runnable {
	final ChatActivity activity;

	DelayedCheckTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestSession();
	}
}
