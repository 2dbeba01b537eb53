/*
 * Loads an older history page when the chat list comes to rest with its first row showing;
 * checking only at idle, not in onScroll, gives one load per stop.
 */
package com.baidu.rigel.activities;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {

	final ChatActivity activity;

	ListScrollListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE
				&& activity.chatListView.getFirstVisiblePosition() == 0) {
			activity.loadHistoryPage(false);
		}
	}

}
