package com.alvatix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.alvatix.entity.Catalog;

/**
 * A top category picked in the category popup: one with sub-categories shows them on the right;
 * one without is chosen (chosen(c)) and the list loads again.
 */
class AreaChangeListener implements AdapterView.OnItemClickListener {
	private final BaseListActivity activity;

	AreaChangeListener(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Catalog c = activity.categories.get(position);
		activity.categoryPopupAdapter.setSelectedIndex(position);
		activity.subCategories.clear();
		if (c.subCatalogs != null && !c.subCatalogs.isEmpty()) {
			activity.subCategories.add(new Catalog(c.getId(), "全部" + c.getName(), c.getParentId()));
			activity.subCategories.addAll(c.subCatalogs);
			activity.subCategoryAdapter.notifyDataSetChanged();
			activity.filterPopup.show(activity.categoryButton, position, true);
			return;
		}
		activity.filterPopup.dismiss();
		activity.trackAction(2, c.getName(), position);
		chosen(c);
		activity.queryController.setCategory(c, activity.progressDialog);
	}

	/** A category without sub-categories was chosen, before the list loads again. */
	void chosen(Catalog c) {
	}
}
