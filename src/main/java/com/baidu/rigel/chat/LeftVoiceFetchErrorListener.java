package com.baidu.rigel.chat;

import com.baidu.rigel.net.ErrorCallback;
import com.baidu.rigel.net.RequestError;

/**
 * A left voice file could not be fetched: its row shows the failure.
 */
class LeftVoiceFetchErrorListener implements ErrorCallback {
	final ChatListViewAdapter adapter;
	final LeftVoiceViewHolder holder;
	final String path;

	LeftVoiceFetchErrorListener(ChatListViewAdapter adapter, LeftVoiceViewHolder holder, String path) {
		this.adapter = adapter;
		this.holder = holder;
		this.path = path;
	}

	@Override
	public void onError(RequestError error) {
		adapter.updateLeftVoiceStatus(holder, false, path);
	}
}
