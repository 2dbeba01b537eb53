/*
 * Holds the views of one picture-and-link row, so a recycled row can be rebound without new
 * lookups. The hint, progress and retry views show the loading state of the picture.
 */
package com.baidu.rigel.chat;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.baidu.rigel.widget.RichTextView;

/**
 * Caches the views of a picture-and-link row for reuse.
 */
class PicTextViewHolder {
	public ImageView head;
	public TextView nickname;
	public ImageView image;
	public TextView title;
	public RichTextView url;
	public LinearLayout hintLayout;
	public TextView progressHint;
	public Button retryButton;

	PicTextViewHolder(ChatListViewAdapter chatListViewAdapter) {
		this.owner = chatListViewAdapter;
	}

	final ChatListViewAdapter owner;
}
