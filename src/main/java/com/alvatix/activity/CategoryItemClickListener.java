/*
 * Opens the nearby deal list for the tapped category, passing the catalog under the extra key
 * "cata".
 */
package com.alvatix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvatix.entity.Catalog;

/**
 * A category of the nearby grid: its nearby deals (all categories for "more").
 */
final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	private final DealsNearActivity activity;

	CategoryItemClickListener(DealsNearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the activity's categories list, so that list must be in the same
		// order as the grid's items.
		Catalog c = activity.categories.get(position).catalog;
		Intent intent = new Intent(activity, DealListNearActivity.class);
		intent.putExtra("cata", c);
		activity.startActivity(intent);
	}
}
