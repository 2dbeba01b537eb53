/*
 * Opens DealDetailWebActivity for the current deal, with isDealDetail set to true.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

/**
 * The title of the deal: opens its full description.
 */
final class TitleClickListener implements View.OnClickListener {
	private final BaseDetailFragment fragment;

	TitleClickListener(BaseDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored until the deal detail has loaded.
		if (fragment.dealDetail == null) {
			return;
		}
		Intent intent = new Intent(fragment.context, DealDetailWebActivity.class);
		intent.putExtra("detail", fragment.dealDetail);
		intent.putExtra("isDealDetail", true);
		fragment.startActivity(intent);
	}
}
