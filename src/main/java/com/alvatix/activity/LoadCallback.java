package com.alvatix.activity;

import android.view.View;

import com.alvatix.entity.DataResult;
import com.alvatix.entity.Deal2;
import com.alvatix.util.DataCallback;

/**
 * An order list page loaded: an empty list shows its empty view.
 */
final class LoadCallback implements DataCallback<Deal2> {
	private final OtherBaseOrderListActivity activity;

	LoadCallback(OtherBaseOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(DataResult<Deal2> result, boolean firstPage) {
		// the list's own rows, without its header and footer rows
		int rows = activity.listView.getCount() - activity.listView.getHeaderViewsCount() - activity.listView.getFooterViewsCount();
		activity.emptyView.setVisibility(rows == 0 ? View.VISIBLE : View.GONE);
	}
}
