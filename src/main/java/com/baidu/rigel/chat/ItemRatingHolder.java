/*
 * Caches one row's views for a rated item: the same set as the image-card row plus a RatingBar. It
 * keeps the ChatListViewAdapter that created it.
 */
package com.baidu.rigel.chat;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.rigel.widget.RatingBar;

class ItemRatingHolder {
	public ImageView icon;
	public TextView title;
	public TextView subtitle;
	public TextView time;
	public RatingBar ratingBar;
	public ImageView avatar;
	RelativeLayout container;

	ItemRatingHolder(ChatListViewAdapter chatListViewAdapter) {
		this.owner = chatListViewAdapter;
	}

	final ChatListViewAdapter owner;
}
