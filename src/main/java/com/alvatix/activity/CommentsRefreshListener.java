package com.alvatix.activity;

import com.alvatix.thirdparty.OnRefreshListener;

/**
 * A pull on the reviews loads them again from the first page.
 */
final class CommentsRefreshListener implements OnRefreshListener {
	private final CommentsActivity activity;

	CommentsRefreshListener(CommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pager.reload(false);
	}
}
