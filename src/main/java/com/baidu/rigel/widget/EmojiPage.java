/*
 * Collects smiley entries for one page; isFull reports full at exactly 27 entries, and getItems
 * returns the entries padded with empty cells to 27, then a trailing delete button.
 */
package com.baidu.rigel.widget;

import com.baidu.rigel.util.SmileyEntry;

import java.util.ArrayList;
import java.util.List;

public class EmojiPage {
	private final List entries = new ArrayList();
	private List items;
	private boolean built = false;
	
	
	public void addItem(SmileyEntry item) {
		entries.add(item);
	}
	
	public boolean isFull() {
		return entries.size() == 27;
	}
	
	public int getCount() {
		return entries.size();
	}

	public List getItems() {
		if (!built) {
			items = new ArrayList();
			items.addAll(entries);
			// pad the page with empty cells up to 27 entries, then append the delete button
			if (items.size() < 27) {
				// For example, 10 entries give toAdd 17, and the delete item then makes 28 cells.
				int toAdd = 27 - items.size();
				for (int i = 0; i < toAdd; i++) {
					items.add(new EmptyEmojiItem());
				}
			}
			items.add(new DeleteEmojiItem());
		}
		return items;
	}
}
