/*
 * Opens a deal's detail through DealGallery with an id fixed at construction. The fragment
 * constructor only takes the fragment's context and delegates.
 */
package com.alvatix.activity;

import android.content.Context;
import android.view.View;

/**
 * A nearby deal: opens its detail.
 */
final class NearbyDealClickListener implements View.OnClickListener {
	private final Context context;
	private final long dealId;

	NearbyDealClickListener(BaseDetailFragment fragment, long dealId) {
		this(fragment.context, dealId);
	}

	NearbyDealClickListener(Context context, long dealId) {
		this.context = context;
		this.dealId = dealId;
	}

	@Override
	public void onClick(View v) {
		DealGallery.startByDealId(context, dealId);
	}
}
