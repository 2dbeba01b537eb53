/*
 * First step of the image resend chain. On success it sets the image status to 0 to 10, posts
 * event 201 and takes the url and token from the upload result to start the byte upload of the
 * JPEG data; on failure it only marks the message failed, without the stats counter that the later
 * steps increment.
 */
package com.baidu.rigel.message;

import com.baidu.rigel.bridgeclient.request.UploadResult;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;

class ImageUploadCallback implements ResponseListener {

	final AutoResendLogic logic;
	final ChatInformation message;
	final ChatSession session;
	final byte[] data;
	final String bcsName;

	ImageUploadCallback(AutoResendLogic logic, ChatInformation message,
			ChatSession session, byte[] data, String bcsName) {
		this.logic = logic;
		this.message = message;
		this.session = session;
		this.data = data;
		this.bcsName = bcsName;
	}

	@Override
	public void onResponse(Response response) {
		if (response != null && response.isSuccess()) {
			logic.randomizeStatus(message, 0, 11);
			logic.postEvent(201, message);
			UploadResult uploadResult = (UploadResult) response;
			String url = uploadResult.url;
			String token = uploadResult.token;
			logic.uploadBytes(session, message, data, bcsName, url, token);
		} else {
			logic.markFailed(message);
		}
	}
}
