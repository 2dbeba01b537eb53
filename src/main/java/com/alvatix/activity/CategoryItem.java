package com.alvatix.activity;

import com.alvatix.entity.Catalog;

/**
 * A cell of the nearby grid: a category and its icon.
 */
final class CategoryItem {
	final Catalog catalog;
	final int iconId;

	CategoryItem(DealsNearActivity activity, Catalog catalog, int iconId) {
		this.catalog = catalog;
		this.iconId = iconId;
	}
}
