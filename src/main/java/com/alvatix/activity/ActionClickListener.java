package com.alvatix.activity;

import android.view.View;

/**
 * The back button of an order list.
 */
final class ActionClickListener implements View.OnClickListener {
	private final BaseOrderListActivity activity;

	ActionClickListener(BaseOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithTransition();
	}
}
