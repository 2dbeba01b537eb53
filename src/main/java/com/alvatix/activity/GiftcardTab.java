package com.alvatix.activity;

import android.widget.TextView;

/**
 * A tab of the gift card lists: its view (found by id) and title.
 */
final class GiftcardTab {
	final TextView tabView;

	GiftcardTab(GiftcardListActivity activity, int viewId, String title) {
		tabView = (TextView) activity.findViewById(viewId);
		tabView.setText(title);
		setSelected(activity.tabs.isEmpty());
	}

	void setSelected(boolean selected) {
		tabView.setSelected(selected);
		tabView.setTextColor(selected ? 0xFFE53935 : 0xFF666666);
	}
}
