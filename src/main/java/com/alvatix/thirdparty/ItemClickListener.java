/*
 * Each item view gets its own instance holding its index. A tap moves the selected state from the
 * grid's previous view to this one, records the view and index on the grid, then calls the
 * listener if one is set.
 */
package com.alvatix.thirdparty;

import android.view.View;

/**
 * Selects the tapped item of a HorizontalGridView and tells its listener.
 */
final class ItemClickListener implements View.OnClickListener {
	private final HorizontalGridView grid;
	private final int index;

	ItemClickListener(HorizontalGridView grid, int index) {
		this.grid = grid;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// Null before the first pick.
		if (grid.selectedView != null) {
			grid.selectedView.setSelected(false);
		}
		v.setSelected(true);
		grid.selectedView = v;
		grid.selectedIndex = index;
		if (grid.listener != null) {
			grid.listener.onItemSelected(v, index);
		}
	}
}
