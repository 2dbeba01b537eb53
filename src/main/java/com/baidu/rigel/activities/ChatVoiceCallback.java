/*
 * Receives the voice fragment's outcome for a ChatActivity. A positive length sends the recording
 * as a share message and resets the voice state. A length of zero or less shows UI state 4 and
 * resets the voice state one second later.
 */
package com.baidu.rigel.activities;

import com.baidu.rigel.message.SendMessageLogic;

class ChatVoiceCallback implements VoiceCallback {
	final ChatActivity activity;

	ChatVoiceCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVoiceCancel() {
		activity.resetVoiceState();
	}

	@Override
	public void onVoiceResult(String text, String name, int len) {
		if (len > 0) {
			SendMessageLogic.getInstance().sendShareMessage(
					text, name, len,
					activity.chatSession, activity.chatAdapter);
			activity.resetVoiceState();
		} else {
			activity.voiceHintFragment
					.updateUi(4);
			activity.handler.postDelayed(new VoiceErrorRetryTask(this), 1000);
		}
	}
}
