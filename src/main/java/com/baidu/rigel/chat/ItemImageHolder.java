/*
 * Caches the views of one row: an icon, three text lines, an avatar and a container. It keeps the
 * ChatListViewAdapter that made it.
 */
package com.baidu.rigel.chat;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ItemImageHolder {
	public ImageView icon;
	public TextView title;
	public TextView subtitle;
	public TextView time;
	public ImageView avatar;
	RelativeLayout container;

	ItemImageHolder(ChatListViewAdapter chatListViewAdapter) {
		this.owner = chatListViewAdapter;
	}

	final ChatListViewAdapter owner;
}
