/*
 * Runs after one selected deal has been removed from the saved deals. It takes that deal out of
 * the selection and clears its favourite mark. When that was the last selected id, the screen
 * leaves edit mode.
 */
package com.alvatix.activity;

import android.widget.Toast;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.Deal2;

/**
 * A deal left the saved deals: it leaves the list and the selection; the last one ends the
 * selection.
 */
final class DeleteCollectionCallback implements ApiListener<Boolean> {
	private final CollectionsActivity activity;
	private final Deal2 deal;

	DeleteCollectionCallback(CollectionsActivity activity, Deal2 deal) {
		this.activity = activity;
		this.deal = deal;
	}

	@Override
	public void onSuccess(Boolean result) {
		// The removal happens before the emptiness check below, so in a batch only the last deal's
		// reply ends edit mode.
		activity.selectedDeals.remove(deal);
		activity.adapter.getSelectedIds().remove(deal.dealId);
		activity.locationHelper.setFavorite(deal.dealId, false);
		if (activity.adapter.getSelectedIds().isEmpty()) {
			activity.adapter.setMode(com.alvatix.adapter.CollectionAdapter.MODE_NORMAL);
			activity.clearSelection();
			activity.editButton.setText("编辑");
			if (activity.selectedDeals.isEmpty()) {
				// With no selected deals left at all, a first-page load with no result goes to the
				// load listener.
				activity.loadListener.onLoaded(null, true);
			}
		}
		// Runs on every success, in or out of edit mode, so the removed row and checkboxes redraw.
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(int errno, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
