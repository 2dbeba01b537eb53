package com.alvatix.thirdparty;

import android.view.View;

/**
 * Hides the arrow of a HorizontalGridView once its row is scrolled to the end, and shows it
 * again otherwise.
 */
final class ScrollCallback implements ScrollListener {
	private final HorizontalGridView grid;

	ScrollCallback(HorizontalGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onScrollStopped(int scrollX) {
		if (grid.arrowView != null) {
			boolean atEnd = scrollX + grid.scrollView.getWidth() >= grid.scrollView.getChildrenWidth();
			grid.arrowView.setVisibility(atEnd ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
