package com.baidu.rigel.chat;

import com.baidu.rigel.net.ResponseCallback;

/**
 * A left voice file arrived in the disk cache: its row shows it playable.
 */
class LeftVoiceFetchSuccessListener implements ResponseCallback {
	final ChatListViewAdapter adapter;
	final LeftVoiceViewHolder holder;
	final String path;

	LeftVoiceFetchSuccessListener(ChatListViewAdapter adapter, LeftVoiceViewHolder holder, String path) {
		this.adapter = adapter;
		this.holder = holder;
		this.path = path;
	}

	@Override
	public void onResponse(Object response) {
		adapter.updateLeftVoiceStatus(holder, true, path);
	}
}
