package com.baidu.rigel.widget;

import com.baidu.rigel.util.ImageItem;

/**
 * Implemented by whoever handles emoji selection.
 */
public interface EmojiItemListener {
	/**
	 * Called when an emoji item is selected.
	 * @param item The selected emoji item
	 */
	void onItemSelect(ImageItem item);
}
