/*
 * Handles the file-status response in the image resend chain and keeps the values the final
 * request needs. On success it increments the session's unread count, moves the image status into
 * 96 to 99, posts event 201, then sends the message request with the stored name, token and upload
 * body, handing itself to the result callback; failure marks the message failed and increments a
 * stats counter.
 */
package com.baidu.rigel.message;

import com.baidu.rigel.bridgeclient.request.CommuteRequest;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;
import com.baidu.rigel.util.ChatStatsTracker;

class FileStatusCallback implements ResponseListener {

	final AutoResendLogic logic;
	final ChatSession session;
	final ChatInformation message;
	final String bcsName;
	final String token;
	final String content;

	FileStatusCallback(AutoResendLogic logic, ChatSession session,
			ChatInformation message, String bcsName, String token,
			String content) {
		this.logic = logic;
		this.session = session;
		this.message = message;
		this.bcsName = bcsName;
		this.token = token;
		this.content = content;
	}

	@Override
	public void onResponse(Response response) {
		if (response != null && response.isSuccess()) {
			session.unreadCount++;
			logic.randomizeStatus(message, 96, 4);
			logic.postEvent(201, message);
			CommuteRequest commuteRequest = new CommuteRequest(message, session,
					bcsName, token, content);
			commuteRequest.execute(new CommuteResultCallback(this));
		} else {
			logic.markFailed(message);
			ChatStatsTracker.getInstance().incrementPageH();
		}
	}

}
