package com.baidu.rigel.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.rigel.cache.EmptyImageLoadingListener;

/**
 * The picture of a picture-and-link row loaded or failed: the hint is hidden, or the retry button
 * shown.
 */
class PicTextImageCallback extends EmptyImageLoadingListener {
	final ChatListViewAdapter adapter;
	final PicTextViewHolder holder;

	PicTextImageCallback(ChatListViewAdapter adapter, PicTextViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted() {
		holder.hintLayout.setVisibility(View.VISIBLE);
		holder.retryButton.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(Bitmap loadedImage) {
		holder.hintLayout.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed() {
		holder.hintLayout.setVisibility(View.VISIBLE);
		holder.retryButton.setVisibility(View.VISIBLE);
	}
}
