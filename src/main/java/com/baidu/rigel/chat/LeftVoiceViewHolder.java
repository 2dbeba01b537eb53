/*
 * Holds the views of one received-voice row, so the adapter can rebind a recycled row without
 * looking the views up again. owner keeps the adapter that created the holder.
 */
package com.baidu.rigel.chat;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches the views of a received voice row for reuse.
 */
class LeftVoiceViewHolder {
	public ImageView head;
	public TextView nickname;
	public TextView time;
	public ImageView playIcon;
	public LinearLayout bg;
	public ImageView failureIcon;
	public ImageView unplayedIcon;
	public ProgressBar loadingBar;

	LeftVoiceViewHolder(ChatListViewAdapter chatListViewAdapter) {
		this.owner = chatListViewAdapter;
	}

	final ChatListViewAdapter owner;
}
