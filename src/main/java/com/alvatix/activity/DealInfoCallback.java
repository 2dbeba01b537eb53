package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.DealDetail;

/**
 * The deal's full detail (kept in the local database by its request).
 */
final class DealInfoCallback implements ApiListener<DealDetail> {
	private final DealDetailFragment fragment;

	DealInfoCallback(DealDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(DealDetail detail) {
		// a page drawn from a list entry gets its shops, packages and reviews now
		if (fragment.isActivityAlive() && (fragment.dealDetail == null || fragment.dealDetail.shops == null)) {
			fragment.dealDetail = detail;
			fragment.initViews();
		}
	}

	@Override
	public void onFailure(int errno, String message) {
	}
}
