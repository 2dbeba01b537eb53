package com.alvatix.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The arrow under a branch page's map: a tap makes the map twice as tall (arrow up), a second
 * tap brings it back (arrow down).
 */
final class NaviIconTouchListener implements View.OnTouchListener {
	private final BranchDetailActivity activity;

	NaviIconTouchListener(BranchDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			boolean expand = activity.viewState == 0;
			ViewGroup.LayoutParams params = activity.mapView.getLayoutParams();
			params.height = expand ? activity.mapDefaultHeight * 2 : activity.mapDefaultHeight;
			activity.mapView.setLayoutParams(params);
			activity.viewState = expand ? 1 : 0;
			activity.updateNaviIcon(activity.viewState);
		}
		return true;
	}
}
