package com.alvatix.activity;

import android.view.View;

/**
 * A nearby deal: opens its detail.
 */
final class NearbyDealClickListener implements View.OnClickListener {
	private final BaseDetailFragment fragment;
	private final long dealId;

	NearbyDealClickListener(BaseDetailFragment fragment, long dealId) {
		this.fragment = fragment;
		this.dealId = dealId;
	}

	@Override
	public void onClick(View v) {
		DealGallery.startByDealId(fragment.context, dealId);
	}
}
