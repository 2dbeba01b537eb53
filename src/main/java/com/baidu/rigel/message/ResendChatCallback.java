/*
 * Stores the outcome of a text resend: status 1 on success, 2 otherwise. Either way it posts event
 * 202 and persists the status, so listeners hear of failures as well as successes.
 */
package com.baidu.rigel.message;

import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;

class ResendChatCallback implements ResponseListener {

	final AutoResendLogic logic;
	final ChatInformation message;

	ResendChatCallback(AutoResendLogic logic, ChatInformation message) {
		this.logic = logic;
		this.message = message;
	}

	@Override
	public void onResponse(Response response) {
		if (response != null && response.isSuccess()) {
			message.status = 1;
		} else {
			message.status = 2;
		}
		logic.postEvent(202, message);
		DbManager.getInstance().updateStatusAndTime(message.getMsgDbId(), message.status);
	}

}
