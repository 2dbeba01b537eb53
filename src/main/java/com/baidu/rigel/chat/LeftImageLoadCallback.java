/*
 * Load listener for a received picture's row. Rows are reused, so it acts only while the row's
 * time view still carries this picture's path as its tag.
 */
package com.baidu.rigel.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.rigel.cache.EmptyImageLoadingListener;
import com.baidu.rigel.chat2.ImageItem;

/**
 * A received picture loaded or failed: the row hides its progress, or shows the retry icon.
 */
class LeftImageLoadCallback extends EmptyImageLoadingListener {
	final ChatListViewAdapter adapter;
	final ImageItem item;
	final MsgImageHolder holder;
	final String path;

	LeftImageLoadCallback(ChatListViewAdapter adapter, ImageItem item, MsgImageHolder holder, String path) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
		this.path = path;
	}

	private boolean stillShown() {
		// A null path, or a row now showing another message, leaves the row untouched.
		return path != null && path.equals(holder.time.getTag());
	}

	@Override
	public void onLoadingComplete(Bitmap loadedImage) {
		if (stillShown() && loadedImage != null) {
			// Status 100 marks the item as fully loaded. A null bitmap changes nothing.
			item.status = 100;
			holder.time.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingFailed() {
		if (stillShown()) {
			holder.time.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
		}
	}
}
