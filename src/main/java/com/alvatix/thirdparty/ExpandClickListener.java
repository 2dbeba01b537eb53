package com.alvatix.thirdparty;

import android.view.View;

/**
 * The "more pay modes" row: it gives way to the modes after the first ones.
 */
final class ExpandClickListener implements View.OnClickListener {
	private final PayModeListView list;
	private final View row;
	private final int shown;

	ExpandClickListener(PayModeListView list, View row, int shown) {
		this.list = list;
		this.row = row;
		this.shown = shown;
	}

	@Override
	public void onClick(View v) {
		list.removeView(row);
		PayModeListView.showModes(list, shown, list.payModes.size());
	}
}
