/*
 * A horizontal scroll view that can post a delayed check of its scroll offset and sum the widths
 * of its children.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

class ScrollViewCustom extends HorizontalScrollView {

	int savedScrollX;
	int delay = 100;
	ScrollListener scrollListener;
	Runnable checkRunnable = new CheckScrollRunnable(this);

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void startScrollCheck() {
		// Records the offset now and posts the check to run delay milliseconds later, 100 by
		// default.
		savedScrollX = getScrollX();
		postDelayed(checkRunnable, delay);
	}

	public final void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public final int getChildrenWidth() {
		// The total as laid out now, so items added later count too.
		int childrenWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			childrenWidth += getChildAt(i).getWidth();
		}
		return childrenWidth;
	}

}
