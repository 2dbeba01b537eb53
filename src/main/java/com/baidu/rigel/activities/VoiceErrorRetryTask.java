/*
 * Runnable posted after a voice result of zero or negative length; it resets the chat activity's
 * voice state.
 */
package com.baidu.rigel.activities;

class VoiceErrorRetryTask implements Runnable {
	final ChatVoiceCallback callback;

	VoiceErrorRetryTask(ChatVoiceCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.resetVoiceState();
	}
}
