/*
 * Blank smiley entry that pads an emoji page and is drawn with no image.
 */
package com.baidu.rigel.widget;

import com.baidu.rigel.util.SmileyEntry;

public class EmptyEmojiItem extends SmileyEntry {
	public EmptyEmojiItem() {
		super("", "", null);
	}
}
