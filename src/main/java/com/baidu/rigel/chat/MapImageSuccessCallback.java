package com.baidu.rigel.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.rigel.cache.EmptyImageLoadingListener;

/**
 * The map picture of a location row loaded or failed: the hint is hidden, or the retry button
 * shown.
 */
class MapImageSuccessCallback extends EmptyImageLoadingListener {
	final ChatListViewAdapter adapter;
	final MapViewHolder holder;
	final String url;

	MapImageSuccessCallback(ChatListViewAdapter adapter, MapViewHolder holder, String url) {
		this.adapter = adapter;
		this.holder = holder;
		this.url = url;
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
