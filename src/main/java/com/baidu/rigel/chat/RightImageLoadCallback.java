package com.baidu.rigel.chat;

import android.graphics.Bitmap;

import com.baidu.rigel.cache.EmptyImageLoadingListener;
import com.baidu.rigel.chat2.ImageItem;

/**
 * A sent picture loaded: once the row still shows it, its size is kept so that the row keeps its
 * height when bound again.
 */
class RightImageLoadCallback extends EmptyImageLoadingListener {
	final ChatListViewAdapter adapter;
	final RightImageViewHolder holder;
	final String path;
	final ImageItem item;

	RightImageLoadCallback(ChatListViewAdapter adapter, RightImageViewHolder holder, String path, ImageItem item) {
		this.adapter = adapter;
		this.holder = holder;
		this.path = path;
		this.item = item;
	}

	@Override
	public void onLoadingComplete(Bitmap loadedImage) {
		if (loadedImage != null && item.thumbRect == null) {
			item.thumbRect = new android.graphics.Rect(0, 0, holder.image.getWidth(), holder.image.getHeight());
		}
	}
}
