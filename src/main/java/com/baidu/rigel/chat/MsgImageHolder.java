/*
 * Caches the views of an image-message row, a MsgImageView with status icon, avatar, title and
 * time, for its ChatListViewAdapter.
 */
package com.baidu.rigel.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.rigel.widget.MsgImageView;

class MsgImageHolder {
	public MsgImageView messageImage;
	public ImageView statusIcon;
	public TextView title;
	public ImageView avatar;
	public TextView time;

	MsgImageHolder(ChatListViewAdapter chatListViewAdapter) {
		this.owner = chatListViewAdapter;
	}

	final ChatListViewAdapter owner;
}
