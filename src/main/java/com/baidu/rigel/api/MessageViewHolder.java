/*
 * Holds the views of one message entry: sender name, time, content, avatar and status.
 */
package com.baidu.rigel.api;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {

    public TextView nameView;

    public TextView timeView;

    public TextView contentView;

    public ImageView avatarView;

    public TextView statusView;

}
