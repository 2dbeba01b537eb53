package com.alvatix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.alvatix.entity.ListItem;

/**
 * A business area picked: it is chosen, the popup closes and the list loads again.
 */
final class FilterDismissListener implements AdapterView.OnItemClickListener {
	private final DealListActivity activity;

	FilterDismissListener(DealListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListItem it = activity.subItems.get(position);
		activity.areaPopup.dismiss();
		activity.sortButton.setText(it.name);
		activity.queryController.setArea(it, activity.progressDialog);
	}
}
