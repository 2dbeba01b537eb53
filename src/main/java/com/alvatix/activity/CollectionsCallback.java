package com.alvatix.activity;

import android.view.View;

import com.alvatix.entity.DataResult;
import com.alvatix.entity.Deal2;
import com.alvatix.util.DataCallback;

/**
 * After a page of saved deals: with none at all the empty note shows and editing is off.
 */
final class CollectionsCallback implements DataCallback<Deal2> {
	private final CollectionsActivity activity;

	CollectionsCallback(CollectionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(DataResult<Deal2> result, boolean firstPage) {
		boolean empty = activity.selectedDeals.isEmpty() && (result == null || result.getCount() == 0);
		activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		activity.editButton.setEnabled(!empty);
	}
}
