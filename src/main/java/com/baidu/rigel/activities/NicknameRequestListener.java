/*
 * Applies a reply with a customer-service nickname. A null response, a failed one, or one that is
 * not a MessageResult is ignored. Otherwise the data string becomes the session's customer-service
 * nickname and is stored in csUsers under the userId given at construction, with an empty second
 * field.
 */
package com.baidu.rigel.activities;

import com.baidu.rigel.bridgeclient.request.MessageResult;
import com.baidu.rigel.chat2.CsUser;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;
import com.baidu.rigel.util.Logger;

class NicknameRequestListener implements ResponseListener {
	final ChatActivity activity;
final String userId;
	NicknameRequestListener(ChatActivity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	public void onResponse(Response result) {
		if (result == null || !result.isSuccess()
				|| !(result instanceof MessageResult)) {
			return;
		}

		MessageResult res = (MessageResult) result;
		String nickname = res.getData();
		activity.chatSession.customerService.setNickname(nickname);

		activity.csUsers.put(
				userId,
				new CsUser(userId, "", nickname));
		Logger.info("ChatActivity", "BridgeCSNicknameRequest " + nickname);
	}
}
