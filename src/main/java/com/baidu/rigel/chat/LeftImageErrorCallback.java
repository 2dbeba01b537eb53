/*
 * Progress listener for a received picture's row: every update writes the percentage into the
 * row's time view.
 */
package com.baidu.rigel.chat;

import android.view.View;

import com.baidu.rigel.cache.ImageProgressListener;
import com.baidu.rigel.chat2.ImageItem;

/**
 * Shows how much of a received picture has loaded, in percent.
 */
class LeftImageErrorCallback implements ImageProgressListener {
	final ChatListViewAdapter adapter;
	final MsgImageHolder holder;
	final ImageItem item;

	LeftImageErrorCallback(ChatListViewAdapter adapter, MsgImageHolder holder, ImageItem item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onProgressUpdate(String key, View view, int current, int total) {
		// A zero total is skipped, so there is no division by zero. Integer math rounds down, so 3
		// of 8 shows "37%".
		if (total > 0) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(current * 100 / total + "%");
		}
	}
}
