/*
 * Handles a tap on a sub-category row in the nearby filter popup: the category is chosen, tracked
 * as action 2, set as the title and passed to the query controller with the progress dialog.
 */
package com.alvatix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.alvatix.entity.Catalog;

/**
 * A sub-category picked in the nearby popup: chosen, and the list loads again.
 */
final class NearDismissListener implements AdapterView.OnItemClickListener {
	private final DealListNearActivity activity;

	NearDismissListener(DealListNearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes subCategories directly, so that list must be in the popup's row
		// order.
		Catalog c = activity.subCategories.get(position);
		activity.filterPopup.dismiss();
		activity.trackAction(2, c.getName(), position);
		activity.setTitleForCatalog(c);
		activity.queryController.setCategory(c, activity.progressDialog);
	}
}
