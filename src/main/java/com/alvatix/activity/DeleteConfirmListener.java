/*
 * Sends one delete request, through activity.deleteCollection, for each selected deal that is
 * still checked in the adapter.
 */
package com.alvatix.activity;

import android.content.DialogInterface;

import com.alvatix.entity.Deal2;

import java.util.ArrayList;

/**
 * Confirms the delete: each selected deal is removed from the saved deals.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final CollectionsActivity activity;

	DeleteConfirmListener(CollectionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Loops over a copy because each DeleteCollectionCallback removes its deal from
		// selectedDeals.
		for (Deal2 deal : new ArrayList<Deal2>(activity.selectedDeals)) {
			// Deals in selectedDeals whose id is no longer checked in the adapter are left alone.
			if (activity.adapter.getSelectedIds().contains(deal.dealId)) {
				activity.deleteCollection(deal);
			}
		}
	}
}
