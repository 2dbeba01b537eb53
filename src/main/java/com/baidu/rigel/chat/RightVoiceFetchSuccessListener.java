package com.baidu.rigel.chat;

import com.baidu.rigel.net.ResponseCallback;

/**
 * A right voice file arrived in the disk cache: its row shows it playable.
 */
class RightVoiceFetchSuccessListener implements ResponseCallback {
	final ChatListViewAdapter adapter;
	final RightVoiceViewHolder holder;
	final String path;

	RightVoiceFetchSuccessListener(ChatListViewAdapter adapter, RightVoiceViewHolder holder, String path) {
		this.adapter = adapter;
		this.holder = holder;
		this.path = path;
	}

	@Override
	public void onResponse(Object response) {
		adapter.updateRightVoiceStatus(holder, true, path);
	}
}
