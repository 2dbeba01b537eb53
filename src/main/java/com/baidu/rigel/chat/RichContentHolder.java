/*
 * Caches the views of a rich-text row, a RichTextView with icon, time and title texts, and keeps
 * the ChatListViewAdapter that created it.
 */
package com.baidu.rigel.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.rigel.widget.RichTextView;

class RichContentHolder {

    public RichTextView content;
    public ImageView icon;
    public TextView time;
    public TextView title;

    RichContentHolder(ChatListViewAdapter chatListViewAdapter) {
        owner = chatListViewAdapter;
    }

    final ChatListViewAdapter owner;
}
