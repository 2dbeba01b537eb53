/*
 * Opens the category popup at the current category. It looks the current catalog up among the top
 * categories and, failing that, its parent. It fills the right-hand list with that category's
 * sub-categories and disables the three filter buttons while the popup is open.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The category button: drops the category popup (top categories left, the chosen one's
 * sub-categories right); the filter buttons wait until it closes.
 */
final class CategoryClickListener implements View.OnClickListener {
	private final BaseListActivity activity;

	CategoryClickListener(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A second tap while the popup is open is ignored.
		if (activity.filterPopup.isShowing()) {
			return;
		}
		activity.trackAction(2, "category", -1);
		int index = activity.categories.indexOf(activity.queryController.getCatalog());
		if (index < 0) {
			// A sub-category is not among the top ones, so its parent is found by id, and the last
			// match wins. Example: with parentId 7 and categories[3] having id 7, index becomes 3.
			for (int i = 0; i < activity.categories.size(); i++) {
				if (activity.categories.get(i).getId() == activity.queryController.getCatalog().getParentId()) {
					index = i;
				}
			}
		}
		activity.subCategories.clear();
		if (index >= 0 && activity.categories.get(index).subCatalogs != null) {
			activity.subCategories.addAll(activity.categories.get(index).subCatalogs);
		}
		activity.subCategoryAdapter.notifyDataSetChanged();
		// With no match, the first column is highlighted and the right list stays empty and
		// hidden.
		activity.filterPopup.show(v, Math.max(index, 0), !activity.subCategories.isEmpty());
		activity.categoryButton.setEnabled(false);
		activity.sortButton.setEnabled(false);
		activity.areaButton.setEnabled(false);
	}
}
