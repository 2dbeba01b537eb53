/*
 * Holds the views of one map row for reuse. hintLayout, progressHint and retryButton carry the
 * loading state of the map picture.
 */
package com.baidu.rigel.chat;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of a map row for reuse.
 */
class MapViewHolder {
	public ImageView head;
	public TextView nickname;
	public ImageView mapImage;
	public TextView content;
	public LinearLayout hintLayout;
	public TextView progressHint;
	public Button retryButton;

	MapViewHolder(ChatListViewAdapter chatListViewAdapter) {
		this.owner = chatListViewAdapter;
	}

	final ChatListViewAdapter owner;
}
