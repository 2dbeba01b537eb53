/*
 * Inserts the emoji picked from the panel into the chat input field.
 */
package com.baidu.rigel.activities;

import com.baidu.rigel.util.EmojiHelper;
import com.baidu.rigel.util.ImageItem;
import com.baidu.rigel.widget.EmojiItemListener;

/**
 * 表情选择
 * 
 */
class ChatSelectListener implements EmojiItemListener {

    final ChatActivity activity;

    ChatSelectListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelect(ImageItem item) {
        // The shared helper instance receives the activity's input view and the picked item
        // unchanged.
        EmojiHelper.getInstance().insertEmoji(this.activity.inputView, item);

    }
}
