/*
 * Turns a click on the emoji panel's delete item into a backspace press on the chat screen.
 */
package com.baidu.rigel.activities;

import android.view.KeyEvent;

import com.baidu.rigel.util.ImageItem;
import com.baidu.rigel.widget.EmojiClickListener;

/**
 * 退格事件
 * 
 */
class BackspaceKeyListener implements EmojiClickListener {

    final ChatActivity activity;

    BackspaceKeyListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ImageItem item) {
        // Only a down event is built. Sending it through the activity routes it to the focused
        // view, as a hardware delete key would be.
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL);
        this.activity.dispatchKeyEvent(keyEvent);

    }

}
