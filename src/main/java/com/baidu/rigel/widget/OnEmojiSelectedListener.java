/*
 * Callback that EmojiItemClickListener invokes with any tapped entry that is neither an empty
 * entry nor a delete entry.
 */
package com.baidu.rigel.widget;

import com.baidu.rigel.util.SmileyEntry;

public interface OnEmojiSelectedListener {
	
	void onEmojiSelected(SmileyEntry item);

}
