package com.alvatix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.alvatix.entity.Catalog;

/**
 * A sub-category picked: it is chosen, the popup closes and the list loads again.
 */
final class AreaDismissListener implements AdapterView.OnItemClickListener {
	private final BaseListActivity activity;

	AreaDismissListener(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Catalog c = activity.subCategories.get(position);
		activity.filterPopup.dismiss();
		activity.trackAction(2, c.getName(), position);
		activity.queryController.setCategory(c, activity.progressDialog);
	}
}
