/*
 * Writes an image load's progress into a map row's hint text as a whole percent.
 */
package com.baidu.rigel.chat;

import android.view.View;

import com.baidu.rigel.cache.ImageProgressListener;

/**
 * Shows how much of a map picture has loaded, in percent.
 */
class MapImageErrorCallback implements ImageProgressListener {
	final ChatListViewAdapter adapter;
	final MapViewHolder holder;

	MapImageErrorCallback(ChatListViewAdapter adapter, MapViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onProgressUpdate(String key, View view, int current, int total) {
		if (total > 0) {
			// Integer math truncates, so 300 of 1200 gives 300*100/1200 = 25, shown as "25%". The
			// total > 0 test skips updates when the size is unknown or zero.
			holder.progressHint.setText(current * 100 / total + "%");
		}
	}
}
