/*
 * Handles the reply to a request for a sent voice message's download address. A successful
 * VoiceUrlResult with a non-null url makes the adapter fetch the file. Any other reply marks the
 * row as failed through updateRightVoiceStatus with the original path.
 */
package com.baidu.rigel.chat;

import com.baidu.rigel.bridgeclient.request.VoiceUrlResult;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.VoiceItem;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;

/**
 * The address of a right voice file came back: the file is fetched from it. Without one the
 * row shows the failure.
 */
class RightVoiceDownloadCallback implements ResponseListener {
	final ChatListViewAdapter adapter;
	final VoiceItem item;
	final String path;
	final ChatInformation message;
	final RightVoiceViewHolder holder;

	RightVoiceDownloadCallback(ChatListViewAdapter adapter, VoiceItem item, String path, ChatInformation message,
			RightVoiceViewHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.path = path;
		this.message = message;
		this.holder = holder;
	}

	@Override
	public void onResponse(Response response) {
		// A different response type, a failed status or a null url all fall to the failure branch.
		if (response instanceof VoiceUrlResult && response.isSuccess()
				&& ((VoiceUrlResult) response).url != null) {
			// The address is stored in item.format, so the item keeps it afterwards. The same
			// value is handed to fetchRightVoiceFile.
			item.format = ((VoiceUrlResult) response).url;
			adapter.fetchRightVoiceFile(item.format, message, holder);
		} else {
			adapter.updateRightVoiceStatus(holder, false, path);
		}
	}
}
