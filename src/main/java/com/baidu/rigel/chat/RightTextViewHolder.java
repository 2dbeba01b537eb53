package com.baidu.rigel.chat;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.baidu.rigel.widget.RichTextView;

/**
 * Caches the views of a sent text row for reuse.
 */
class RightTextViewHolder {
	public ImageView head;
	public TextView nickname;
	public RichTextView content;
	public ImageView retryButton;
	public ProgressBar sendLoading;

	RightTextViewHolder(ChatListViewAdapter chatListViewAdapter) {
		this.owner = chatListViewAdapter;
	}

	final ChatListViewAdapter owner;
}
