/*
 * Applies the result of a search within the visible map bounds. Both outcomes hide the loading
 * bar. Success clears the status text, replaces the store's deals and shops, and redraws the
 * markers. Failure shows the message and leaves the store and markers as they were.
 */
package com.alvatix.activity;

import android.view.View;

import com.alvatix.data.DealStore;
import com.alvatix.entity.Deal2;
import com.alvatix.entity.ListItem;
import com.alvatix.task.ShopSearchListener;

import java.util.List;

/**
 * A search inside the visible bounds: its deals and shops replace the store's, and the markers
 * follow.
 */
final class CategorySearchCallback implements ShopSearchListener {
	private final BaseMapActivity activity;
	private final DealStore store;

	CategorySearchCallback(BaseMapActivity activity, DealStore store) {
		this.activity = activity;
		this.store = store;
	}

	@Override
	public void onFound(List<Deal2> deals, List<ListItem> shops) {
		activity.loadingBar.setVisibility(View.INVISIBLE);
		activity.loadingText.setText("");
		store.set(deals, shops);
		// Markers are redrawn only after the store holds the new results.
		activity.updateMarkers();
	}

	@Override
	public void onFailed(String message) {
		activity.loadingBar.setVisibility(View.INVISIBLE);
		activity.loadingText.setText(message);
	}
}
