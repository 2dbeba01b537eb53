package com.alvatix.thirdparty;

import android.view.View;

/**
 * Highlights the tapped tab of a TabChangeView and tells its listener.
 */
final class TabClickListener implements View.OnClickListener {
	private final TabChangeView tabs;
	private final int index;

	TabClickListener(TabChangeView tabs, int index) {
		this.tabs = tabs;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		tabs.selectTab(v);
		if (tabs.tabListener != null) {
			tabs.tabListener.onTabSelected(index);
		}
	}
}
