/*
 * Holds the views of one sent-voice row for reuse by the adapter. retryButton and sendLoading
 * carry the sending state, and owner keeps the creating adapter.
 */
package com.baidu.rigel.chat;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches the views of a sent voice row for reuse.
 */
class RightVoiceViewHolder {
	public ImageView head;
	public TextView nickname;
	public TextView time;
	public ImageView playIcon;
	public LinearLayout bg;
	public ImageView retryButton;
	public ProgressBar sendLoading;

	RightVoiceViewHolder(ChatListViewAdapter chatListViewAdapter) {
		this.owner = chatListViewAdapter;
	}

	final ChatListViewAdapter owner;
}
