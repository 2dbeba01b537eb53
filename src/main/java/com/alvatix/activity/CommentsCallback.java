package com.alvatix.activity;

import com.alvatix.entity.Comment;
import com.alvatix.entity.DataResult;
import com.alvatix.util.DataCallback;
import com.alvatix.util.ToastUtil;

/**
 * After a page of reviews: a first page without any says so.
 */
final class CommentsCallback implements DataCallback<Comment> {
	private final CommentsActivity activity;

	CommentsCallback(CommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(DataResult<Comment> result, boolean firstPage) {
		if (firstPage && (result == null || result.getCount() == 0)) {
			ToastUtil.getInstance().show(activity, "暂无评价");
		}
	}
}
