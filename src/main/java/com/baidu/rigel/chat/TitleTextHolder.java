/*
 * Caches the single title text view of one ChatListViewAdapter row.
 */
package com.baidu.rigel.chat;

import android.widget.TextView;

class TitleTextHolder {
	public TextView text;

	TitleTextHolder(ChatListViewAdapter chatListViewAdapter) {
		owner = chatListViewAdapter;
	}

	final ChatListViewAdapter owner;
}
