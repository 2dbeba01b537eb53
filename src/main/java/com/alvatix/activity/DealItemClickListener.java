package com.alvatix.activity;

import android.view.View;

/**
 * A package of the deal: opens its detail.
 */
final class DealItemClickListener implements View.OnClickListener {
	private final BaseDetailFragment fragment;
	private final long dealId;

	DealItemClickListener(BaseDetailFragment fragment, long dealId) {
		this.fragment = fragment;
		this.dealId = dealId;
	}

	@Override
	public void onClick(View v) {
		DealGallery.startByDealId(fragment.context, dealId);
	}
}
