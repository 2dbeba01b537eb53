package com.baidu.rigel.chat;

import android.widget.ImageView;
import android.widget.TextView;
import com.baidu.rigel.widget.MsgImageView;

/**
 * Caches the views of a sent image row for reuse.
 */
class RightImageViewHolder {
	public ImageView head;
	public TextView nickname;
	public MsgImageView image;
	public ImageView retryButton;
	public TextView progressText;

	RightImageViewHolder(ChatListViewAdapter chatListViewAdapter) {
		this.owner = chatListViewAdapter;
	}

	final ChatListViewAdapter owner;
}
