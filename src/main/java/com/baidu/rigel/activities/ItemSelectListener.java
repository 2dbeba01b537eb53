/*
 * Forwards each emoji picked in the panel to the shared smiley parser, which inserts that entry
 * into the chat activity's text field.
 */
package com.baidu.rigel.activities;

import com.baidu.rigel.util.SmileyEntry;
import com.baidu.rigel.util.SmileyParser;
import com.baidu.rigel.widget.OnEmojiSelectedListener;

class ItemSelectListener implements OnEmojiSelectedListener {

	final ChatActivity activity;

	ItemSelectListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEmojiSelected(SmileyEntry entry) {
		SmileyParser.getInstance().insertSmiley(activity.editText, entry);
	}

}
