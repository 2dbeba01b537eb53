package com.alvatix.activity;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scrolling the nearby list: the back-to-top button shows below the first screen, and reaching the
 * end loads the next page.
 */
final class NearScrollListener implements AbsListView.OnScrollListener {
	static final int TOP_BUTTON_ROW = 8;
	private final BaseListActivity activity;

	NearScrollListener(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		activity.backToTopButton.setVisibility(first > TOP_BUTTON_ROW ? View.VISIBLE : View.GONE);
		if (total > 0 && first + visible >= total && activity.pageLoader != null) {
			activity.pageLoader.loadMore();
		}
	}
}
