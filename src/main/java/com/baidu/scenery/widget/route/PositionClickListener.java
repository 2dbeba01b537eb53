/*
 * Handles taps on route tab items by reading the item's index from a view tag and passing it to
 * the scroll view's item listener and selection logic.
 */
package com.baidu.scenery.widget.route;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
	/**
	 * Used as a view id and as a tag key, not as an index; RouteHorizontalScrollView passes the
	 * adapter's normal-image id here.
	 */
	final int position;
	final RouteHorizontalScrollView scrollView;

	PositionClickListener(RouteHorizontalScrollView horizontalScrollView, int i) {
		this.scrollView = horizontalScrollView;
		this.position = i;
	}

	@Override
	public void onClick(View v) {

		if (v != null) {
			// Only views that contain a child with that id, and only when an item listener is set,
			// get handled at all.
			if (v.findViewById(this.position) != null) {
				if (this.scrollView.itemClickListener != null) {
					final int tag = (Integer) v.getTag(this.position);
					this.scrollView.itemClickListener.onItemClick(v, tag);
					this.scrollView.selectItem(tag, v);
				}
			}
		}
	}
}
