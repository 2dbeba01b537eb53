package com.baidu.rigel.activities;

/**
 * Runs the next long poll of the conversation with the given ack.
 */
class PickRetryTask implements Runnable {
	final ChatActivity activity;
	final String ack;

	PickRetryTask(ChatActivity activity, String ack) {
		this.activity = activity;
		this.ack = ack;
	}

	@Override
	public void run() {
		activity.startPick(ack);
	}
}
