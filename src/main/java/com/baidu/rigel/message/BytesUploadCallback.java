/*
 * Handles the byte-upload response in the image resend chain. On success it moves the image status
 * into 92 to 96, posts event 201 and starts the file-status request with the response body; on
 * failure it marks the message failed and increments a stats counter.
 */
package com.baidu.rigel.message;

import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;
import com.baidu.rigel.util.ChatStatsTracker;

class BytesUploadCallback implements ResponseListener {

	final AutoResendLogic logic;
	final ChatInformation message;
	final ChatSession session;
	final String bcsName;
	final String token;

	BytesUploadCallback(AutoResendLogic logic, ChatInformation message,
			ChatSession session, String bcsName, String token) {
		this.logic = logic;
		this.message = message;
		this.session = session;
		this.bcsName = bcsName;
		this.token = token;
	}

	@Override
	public void onResponse(Response response) {
		if (response != null && response.isSuccess()) {
			logic.randomizeStatus(message, 92, 5);
			logic.postEvent(201, message);
			String responseContent = response.getContent();
			logic.requestFileStatus(session, message, bcsName, token,
					responseContent);
		} else {
			logic.markFailed(message);
			ChatStatsTracker.getInstance().incrementPageH();
		}
	}
}
