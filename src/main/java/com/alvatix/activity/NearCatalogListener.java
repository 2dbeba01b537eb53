package com.alvatix.activity;

import com.alvatix.entity.Catalog;

/**
 * A top category picked in the nearby category popup: as in the other lists (AreaChangeListener),
 * and the title follows the chosen category.
 */
final class NearCatalogListener extends AreaChangeListener {
	private final DealListNearActivity activity;

	NearCatalogListener(DealListNearActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void chosen(Catalog c) {
		activity.setTitleForCatalog(c);
	}
}
