package com.alvatix.thirdparty;

import android.view.MotionEvent;
import android.view.View;

/**
 * When the finger leaves the row of a HorizontalGridView, starts watching for the fling to end.
 */
final class TouchListener implements View.OnTouchListener {
	private final HorizontalGridView grid;

	TouchListener(HorizontalGridView grid) {
		this.grid = grid;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			grid.scrollView.startScrollCheck();
		}
		return false;
	}
}
