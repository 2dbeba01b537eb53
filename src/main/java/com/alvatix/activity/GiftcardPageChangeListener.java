/*
 * Keeps the gift card screen's tabs in step with its pager: the selected page's index becomes the
 * activity's current tab, and that tab alone is highlighted.
 */
package com.alvatix.activity;

import android.support.v4.view.ViewPager;

/**
 * The page of the gift card lists changed: its tab is highlighted.
 */
final class GiftcardPageChangeListener implements ViewPager.OnPageChangeListener {
	private final GiftcardListActivity activity;

	GiftcardPageChangeListener(GiftcardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentTab = position;
		// Every tab is visited, so the one highlighted before is cleared too.
		for (int i = 0; i < activity.tabs.size(); i++) {
			activity.tabs.get(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
