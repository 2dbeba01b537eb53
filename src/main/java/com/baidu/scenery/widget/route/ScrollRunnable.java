/*
 * Scrolls a RouteHorizontalScrollView so that an item's left edge ends up a given distance from
 * the visible left edge.
 */
package com.baidu.scenery.widget.route;

class ScrollRunnable implements Runnable {
	final RouteHorizontalScrollView scrollView;
	final int itemLeft;
	final int offset;

	/**
	 * The first int is the item's left and the second the wanted distance; the target is their
	 * difference.
	 */
	ScrollRunnable(RouteHorizontalScrollView scrollView, int startLeft, int left) {
		this.scrollView = scrollView;
		this.itemLeft = startLeft;
		this.offset = left;
	}

	@Override
	public void run() {
		this.scrollView.smoothScrollTo(this.itemLeft - this.offset, 0);
	}
}
