/*
 * Resend listener that passes the chosen message back to the chat activity's send path so it goes
 * out again.
 */
package com.baidu.rigel.activities;

import com.baidu.rigel.chat.ResendListener;
import com.baidu.rigel.chat2.ChatInformation;

class MessageAddedListener implements ResendListener {

	final ChatActivity activity;

	MessageAddedListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResend(ChatInformation message) {
		activity.sendChatMessage(message);
	}

}
