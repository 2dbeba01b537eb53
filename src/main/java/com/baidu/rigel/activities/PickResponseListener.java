/*
 * Handles the result of a pick request, reading the chat activity through a weak reference. A
 * successful result is passed to the activity; on failure the in-progress flag is cleared and a
 * retry with the same key is scheduled after 5000 ms.
 */
package com.baidu.rigel.activities;

import com.baidu.rigel.bridgeclient.request.PickResult;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;
import com.baidu.rigel.util.Logger;

import java.lang.ref.WeakReference;

class PickResponseListener implements ResponseListener {

	final ChatActivity activity;
	public WeakReference activityRef;
	private String key;

	public PickResponseListener(ChatActivity activity, ChatActivity activity2, String key) {
		this.activity = activity;
		activityRef = new WeakReference(activity2);
		this.key = key;
	}

	@Override
	public void onResponse(Response response) {
		if (activityRef != null) {
			ChatActivity chatActivity = (ChatActivity) activityRef.get();
			Logger.info("ChatActivity", "PickResponseListener->" + chatActivity);
			// The response is dropped when the activity has been collected or its exiting flag is
			// missing or already set.
			if (chatActivity == null || chatActivity.exiting == null
					|| chatActivity.exiting.get()) {
				return;
			}
			if (response != null && response.isSuccess()) {
				PickResult res = (PickResult) response;
				chatActivity.handlePickMessage(res);
				Logger.info("ChatActivity", "PickResponseListener res->" + res);
			} else {
				Logger.info("ChatActivity", "pick fail");
				if (null != chatActivity.pickInProgress) {
					chatActivity.pickInProgress.set(false);
					chatActivity.scheduleRetry(key, 5000L);
				}
			}
		}
	}

}
