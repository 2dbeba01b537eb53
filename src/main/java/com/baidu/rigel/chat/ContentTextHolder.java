/*
 * Row view holder caching a single text view for a ChatListViewAdapter row.
 */
package com.baidu.rigel.chat;

import android.widget.TextView;

class ContentTextHolder {
	public TextView text;

	ContentTextHolder(ChatListViewAdapter chatListViewAdapter) {
		owner = chatListViewAdapter;
	}

	final ChatListViewAdapter owner;
}
