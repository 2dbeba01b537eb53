package com.alvatix.activity;

import android.view.View;
import android.widget.AbsListView;

/**
 * The write button gives way while the reviews scroll and comes back when they stop.
 */
final class CommentsScrollListener implements AbsListView.OnScrollListener {
	private final CommentsActivity activity;

	CommentsScrollListener(CommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			activity.writeButton.setVisibility(View.VISIBLE);
		} else if (activity.writeButton.getVisibility() == View.VISIBLE) {
			activity.hideWriteButton();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
