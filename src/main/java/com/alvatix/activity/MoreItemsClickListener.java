package com.alvatix.activity;

import android.view.View;

/**
 * The expand row of the packages: shows the folded ones.
 */
final class MoreItemsClickListener implements View.OnClickListener {
	private final BaseDetailFragment fragment;

	MoreItemsClickListener(BaseDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.extraGroup.setVisibility(View.VISIBLE);
		fragment.moreItemsView.setVisibility(View.GONE);
	}
}
