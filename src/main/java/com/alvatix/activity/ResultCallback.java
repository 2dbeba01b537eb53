package com.alvatix.activity;

import android.view.View;

import com.alvatix.entity.DataResult;
import com.alvatix.entity.Deal2;
import com.alvatix.util.DataCallback;

/**
 * An order list page loaded: an empty list shows its empty view and hides the state line.
 */
final class ResultCallback implements DataCallback<Deal2> {
	private final BaseOrderListActivity activity;

	ResultCallback(BaseOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(DataResult<Deal2> result, boolean firstPage) {
		boolean empty = activity.adapter.getCount() == 0;
		activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		if (empty) {
			activity.hideStatus();
		}
	}
}
