/*
 * Runnable that the resend setup posts for each pending message, so the resend runs later on the
 * handler's thread; it calls resend with its message and session.
 */
package com.baidu.rigel.message;

import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;

class ResendTask implements Runnable {

	final AutoResendLogic logic;
	final ChatInformation message;
	final ChatSession session;

	ResendTask(AutoResendLogic logic, ChatInformation message, ChatSession session) {
		this.logic = logic;
		this.message = message;
		this.session = session;
	}

	@Override
	public void run() {
		logic.resend(message, session);
	}

}
