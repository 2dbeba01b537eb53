package com.baidu.rigel.chat;

import com.baidu.rigel.net.ErrorCallback;
import com.baidu.rigel.net.RequestError;

/**
 * A right voice file could not be fetched: its row shows the failure.
 */
class RightVoiceFetchErrorListener implements ErrorCallback {
	final ChatListViewAdapter adapter;
	final RightVoiceViewHolder holder;
	final String path;

	RightVoiceFetchErrorListener(ChatListViewAdapter adapter, RightVoiceViewHolder holder, String path) {
		this.adapter = adapter;
		this.holder = holder;
		this.path = path;
	}

	@Override
	public void onError(RequestError error) {
		adapter.updateRightVoiceStatus(holder, false, path);
	}
}
