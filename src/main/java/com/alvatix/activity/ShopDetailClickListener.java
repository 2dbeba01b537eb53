package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

import com.alvatix.entity.Business;

/**
 * A shop row: opens the shop's page (BranchDetailActivity, asked for by its action).
 */
final class ShopDetailClickListener implements View.OnClickListener {
	private final BaseDetailFragment fragment;

	ShopDetailClickListener(BaseDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = BranchDetailActivity.createIntent(fragment.dealDetail, (Business) v.getTag());
		if (intent != null) {
			fragment.startActivity(intent);
		}
	}
}
