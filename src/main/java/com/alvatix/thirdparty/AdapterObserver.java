package com.alvatix.thirdparty;

import android.database.DataSetObserver;

/**
 * Rebuilds the row of a HorizontalGridView when its adapter's data change.
 */
final class AdapterObserver extends DataSetObserver {
	private final HorizontalGridView grid;

	AdapterObserver(HorizontalGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onChanged() {
		HorizontalGridView.populateItems(grid);
	}
}
