package com.alvatix.api;

import com.alvatix.entity.Deal2;
import com.alvatix.manager.DealCache;

import java.util.List;

/**
 * The deals of the gallery's next page: kept in the deal cache for their pages to show.
 */
public class DealsListHandler implements ApiListener<List<Deal2>> {
	private final List<Long> ids;

	public DealsListHandler(List<Long> ids) {
		this.ids = ids;
	}

	@Override
	public void onSuccess(List<Deal2> deals) {
		for (Deal2 deal : deals) {
			if (ids.contains(deal.dealId)) {
				DealCache.getInstance().put(deal);
			}
		}
	}

	@Override
	public void onFailure(int errno, String message) {
	}
}
