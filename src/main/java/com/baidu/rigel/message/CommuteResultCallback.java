/*
 * Final step of the image resend chain, reading its state through the file-status callback that
 * created it. Success closes the stats interval for the message, sets image status 100 and message
 * status 1, posts event 201 and persists the status; failure marks the message failed.
 */
package com.baidu.rigel.message;

import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;
import com.baidu.rigel.util.ChatStatsTracker;

class CommuteResultCallback implements ResponseListener {

	final FileStatusCallback callback;

	CommuteResultCallback(FileStatusCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(Response response) {
		if (response != null && response.isSuccess()) {
			int msgID = (int) callback.message.getMsgDbId();
			ChatStatsTracker.getInstance().finishInterval(msgID);
			callback.message.getImageItem().status = 100;
			callback.message.status = 1;
			callback.logic.postEvent(201, callback.message);
			DbManager.getInstance().updateStatusAndTime(callback.message.getMsgDbId(), callback.message.status);
		} else {
			callback.logic.markFailed(callback.message);
			ChatStatsTracker.getInstance().incrementPageH();
		}
	}

}
