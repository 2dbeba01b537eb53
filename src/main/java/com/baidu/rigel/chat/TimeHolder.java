/*
 * Caches an icon plus time and title texts for one row of the owning ChatListViewAdapter.
 */
package com.baidu.rigel.chat;

import android.widget.ImageView;
import android.widget.TextView;

class TimeHolder {
	public ImageView icon;
	public TextView time;
	public TextView title;

	TimeHolder(ChatListViewAdapter chatListViewAdapter) {
		owner = chatListViewAdapter;
	}

	final ChatListViewAdapter owner;
}
