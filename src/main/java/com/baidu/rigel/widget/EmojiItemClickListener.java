/*
 * Routes a tap in an emoji grid to the owning EmojiPanel's listeners by entry type. EmptyEmojiItem
 * entries are only logged, DeleteEmojiItem entries go to the delete listener, and any other entry
 * goes to the selection listener.
 */
package com.baidu.rigel.widget;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.rigel.util.Logger;
import com.baidu.rigel.util.SmileyEntry;

class EmojiItemClickListener implements AdapterView.OnItemClickListener {

	final EmojiPanel panel;
	
	EmojiItemClickListener(EmojiPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		SmileyEntry item = (SmileyEntry) parent.getItemAtPosition(position);
		if (item instanceof EmptyEmojiItem) {
			Logger.info("EmptyEmojiObject", "EmptyEmojiObject");
		} else if (item instanceof DeleteEmojiItem) {
			// Listeners are read from the panel at tap time, so ones set after the grid was built
			// still apply. A null listener makes the tap do nothing.
			if(panel.deleteEmojiListener!=null) {
				panel.deleteEmojiListener.onDeleteEmoji(item);
			}
		} else {
			if (panel.emojiSelectedListener != null) {
				panel.emojiSelectedListener.onEmojiSelected(item);
			}
		}
	}
	
}
