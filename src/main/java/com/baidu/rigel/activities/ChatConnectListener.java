/*
 * Handles the reply to a ChatActivity's connect request. A MapiResult with result code 1 sets the
 * title, the robot flag and the history state; any other reply puts the activity in commute state
 * 9 and cleans up the pick.
 */
package com.baidu.rigel.activities;

import android.text.TextUtils;

import com.baidu.rigel.bridgeclient.request.MapiResult;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;
import com.baidu.rigel.util.Logger;

class ChatConnectListener implements ResponseListener {
	final ChatActivity activity;

	ChatConnectListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Response result) {
		if (result instanceof MapiResult
				&& result.getResultCode() == 1) {
			MapiResult mresult = (MapiResult) result;
			int status = mresult.code;

			String title = activity.chatSession.site.getSiteName();
			// An empty site name, or the literal text "null", leaves the current title in place.
			if (!TextUtils.isEmpty(title) && !"null".equals(title)) {
				activity.titleCorporation.setText(title);
			}

			activity.chatSession.robotEnabled = mresult.ok;
			activity.handleHistoryStateBackup(status);
		} else {
			Logger.info("ChatActivity", "can not chat");
			activity.setCommuteState(9);
			activity.cleanupPick();
		}
	}
}
