/*
 * Callback that EmojiItemClickListener invokes when a delete entry in the emoji grid is tapped.
 */
package com.baidu.rigel.widget;

import com.baidu.rigel.util.SmileyEntry;

public interface OnDeleteEmojiListener {

	void onDeleteEmoji(SmileyEntry item);
}
