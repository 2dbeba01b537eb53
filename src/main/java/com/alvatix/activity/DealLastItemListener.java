package com.alvatix.activity;

import com.alvatix.thirdparty.OnLastItemVisibleListener;

/**
 * The last search result came into view: the next ones are loaded.
 */
final class DealLastItemListener implements OnLastItemVisibleListener {
	private final DealsActivity activity;

	DealLastItemListener(DealsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		DealsActivity.loadMoreDeals(activity);
	}
}
