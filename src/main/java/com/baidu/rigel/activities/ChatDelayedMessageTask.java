/*
 * Runnable that sends a delayed acknowledgement for one message, but only if no pick is in
 * progress when it runs.
 */
package com.baidu.rigel.activities;

class ChatDelayedMessageTask implements Runnable {
	final ChatActivity activity;
	final String messageId;

	ChatDelayedMessageTask(ChatActivity activity, String messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		if(!activity.pickInProgress.get()){
			activity.sendAckMessage(messageId);
		}
	}
}
