package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

import com.alvatix.entity.Business;

/**
 * The parking entry of a shop: opens the route screen to it.
 */
final class ShopNavigateClickListener implements View.OnClickListener {
	private final BaseDetailFragment fragment;

	ShopNavigateClickListener(BaseDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = BranchNavigationActivity.createIntent(fragment.dealDetail, (Business) v.getTag());
		if (intent != null) {
			fragment.startActivity(intent);
		}
	}
}
