package com.alvatix.thirdparty;

import android.view.View;

/**
 * The arrow of a HorizontalGridView scrolls its row on by one view width.
 */
final class ArrowClickListener implements View.OnClickListener {
	private final HorizontalGridView grid;

	ArrowClickListener(HorizontalGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onClick(View v) {
		grid.scrollView.smoothScrollBy(grid.getWidth(), 0);
		grid.scrollView.startScrollCheck();
	}
}
