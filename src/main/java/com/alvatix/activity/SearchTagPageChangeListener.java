/*
 * Only page selection matters: each newly selected page's position is passed to the activity to
 * move the dot indicator, and scroll offsets and scroll state changes do nothing.
 */
package com.alvatix.activity;

import android.support.v4.view.ViewPager;

/**
 * Moves the page dots with the tag pager.
 */
final class SearchTagPageChangeListener implements ViewPager.OnPageChangeListener {
	private final DealSearchActivity activity;

	SearchTagPageChangeListener(DealSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		DealSearchActivity.updateIndicator(activity, position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
