/*
 * Shows the floating buy bar once the bottom of the page's buy button has scrolled above the top
 * of the scroll view, and hides it otherwise.
 */
package com.alvatix.activity;

import android.view.View;

import com.alvatix.R;
import com.alvatix.thirdparty.GalleryScrollView;
import com.alvatix.thirdparty.ScrollChangeListener;

/**
 * The floating buy bar shows once the page's own buy button has scrolled out of sight.
 */
final class DetailScrollListener implements ScrollChangeListener {
	private final DealDetailFragment fragment;

	DetailScrollListener(DealDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollChanged(GalleryScrollView view) {
		View floating = fragment.buyFloatView;
		View buy = fragment.contentView == null ? null : fragment.contentView.findViewById(R.id.buy);
		// Before the views exist there is nothing to compare.
		if (floating == null || buy == null) {
			return;
		}
		int[] buyPos = new int[2];
		int[] viewPos = new int[2];
		buy.getLocationInWindow(buyPos);
		view.getLocationInWindow(viewPos);
		// Window coordinates compare both views in the same frame: a button top of 50 with height
		// 40 ends at 90, and a view top of 120 makes the bar visible.
		floating.setVisibility(buyPos[1] + buy.getHeight() < viewPos[1] ? View.VISIBLE : View.GONE);
	}
}
