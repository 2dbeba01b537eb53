package com.baidu.rigel.chat;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Caches the views of a row with a list of links for reuse.
 */
class LdViewHolder {
	public ImageView head;
	public TextView title;
	public ListView listView;

	LdViewHolder(ChatListViewAdapter chatListViewAdapter) {
		this.owner = chatListViewAdapter;
	}

	final ChatListViewAdapter owner;
}
