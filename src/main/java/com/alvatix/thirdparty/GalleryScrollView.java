/*
 * Tells a listener whenever its vertical scroll offset changes.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class GalleryScrollView extends ScrollView {
	private ScrollChangeListener scrollListener;
	/**
	 * Offset seen at the previous computeScroll, starting at 0.
	 */
	private int lastScrollY;

	public GalleryScrollView(Context context) {
		super(context);
		this.scrollListener = null;

		this.lastScrollY = 0;
	}

	public GalleryScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.scrollListener = null;

		this.lastScrollY = 0;
	}

	public GalleryScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scrollListener = null;

		this.lastScrollY = 0;
	}

	public final void setScrollListener(ScrollChangeListener l) {
		this.scrollListener = l;
	}

	/**
	 * Runs on every scroll computation, including each fling frame; comparing with the last seen
	 * offset fires the listener once per real change.
	 */
	public void computeScroll() {
		super.computeScroll();
		int oldScrollY = this.lastScrollY;
		this.lastScrollY = getScrollY();
		if ((this.scrollListener != null) && (oldScrollY != this.lastScrollY))
			this.scrollListener.onScrollChanged(this);
	}
}
