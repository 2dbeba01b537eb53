package com.baidu.rigel.widget;

import com.baidu.rigel.util.ImageItem;

/**
 * Implemented by whoever handles emoji clicks from the panel.
 */
public interface EmojiClickListener {
	/**
	 * Called when an emoji icon is clicked
	 * @param item The emoji item
	 */
	void onItemClick(ImageItem item);
}
