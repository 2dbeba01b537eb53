package com.alvatix.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * The map of a branch page: while a finger is on it, the page's scroll view leaves the moves to
 * the map.
 */
final class MapTouchListener implements View.OnTouchListener {
	private final BranchDetailActivity activity;

	MapTouchListener(BranchDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		activity.scrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
				&& action != MotionEvent.ACTION_CANCEL);
		return false;
	}
}
