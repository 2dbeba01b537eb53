/*
 * Decodes and caches the drawable of every item in the owner's items list, so that later span
 * building reads no files.
 */
package com.baidu.rigel.util;

import java.util.List;

class ItemLoadTask implements Runnable {
	final ItemRegistry owner;
	
	ItemLoadTask(ItemRegistry owner) {
		this.owner =owner;
	}

	@Override
	public void run() {
		for(ImageItem item:(List<ImageItem>) owner.items) {
			item.getDrawable2();
		}
	}
}
