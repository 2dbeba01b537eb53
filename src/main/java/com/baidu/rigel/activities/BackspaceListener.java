/*
 * Turns an emoji-panel delete request into a Delete key-down event sent through the chat activity,
 * so text is removed as if Backspace were pressed; the entry itself is ignored.
 */
package com.baidu.rigel.activities;

import android.view.KeyEvent;

import com.baidu.rigel.util.SmileyEntry;
import com.baidu.rigel.widget.OnDeleteEmojiListener;

class BackspaceListener implements OnDeleteEmojiListener {

	final ChatActivity activity;

	BackspaceListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDeleteEmoji(SmileyEntry entry) {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		activity.dispatchKeyEvent(event);
	}

}
