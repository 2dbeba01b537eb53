package com.baidu.rigel.widget;

import com.baidu.rigel.util.ImageItem;

/**
 * Blank filler cell; EmojiAdapter shows no image for it.
 */
public class EmptyEmojiItem extends ImageItem {
	public EmptyEmojiItem() {
		super("", "", null);
	}
}
