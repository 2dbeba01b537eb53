package com.alvatix.activity;

import android.view.View;

/**
 * The region row: opens the province, city and district wheels.
 */
final class RegionClickListener implements View.OnClickListener {
	private final AddrAddActivity activity;

	RegionClickListener(AddrAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.regionDialog.show();
	}
}
