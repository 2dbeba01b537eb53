package com.alvatix.activity;

import com.alvatix.thirdparty.OnRefreshListener;

/**
 * A pull on the search results loads their first deals again.
 */
final class DealRefreshListener implements OnRefreshListener {
	private final DealsActivity activity;

	DealRefreshListener(DealsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.dealList.clear();
		activity.adapter.notifyDataSetChanged();
		DealsActivity.loadMoreDeals(activity);
	}
}
