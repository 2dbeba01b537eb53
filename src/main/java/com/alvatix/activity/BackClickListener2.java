package com.alvatix.activity;

import android.view.View;

/**
 * The back button of an order list of the second kind.
 */
final class BackClickListener2 implements View.OnClickListener {
	private final OtherBaseOrderListActivity activity;

	BackClickListener2(OtherBaseOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
