/*
 * Adds the details of the next search results to the list in the order of the requested ids, then
 * refreshes the adapter. Either outcome ends the pull-to-refresh state; on failure the server's
 * message is also shown.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.Deal;
import com.alvatix.entity.Deal2;
import com.alvatix.util.ToastUtil;

import java.util.List;

/**
 * The next search results arrived: they join the list in the order of their ids.
 */
final class DealDetailsListener implements ApiListener<List<Deal2>> {
	private final DealsActivity activity;
	private final List<Long> ids;

	DealDetailsListener(DealsActivity activity, List<Long> ids) {
		this.activity = activity;
		this.ids = ids;
	}

	@Override
	public void onSuccess(List<Deal2> deals) {
		// The outer loop over ids sets the order. Any returned deal whose id is not in ids is
		// never added. Each match is copied into a new Deal before being appended.
		for (Long id : ids) {
			for (Deal2 d : deals) {
				if (d.dealId == id) {
					Deal deal = new Deal();
					deal.copyFrom(d);
					activity.dealList.add(deal);
				}
			}
		}
		activity.adapter.notifyDataSetChanged();
		activity.listView.onRefreshComplete();
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.listView.onRefreshComplete();
		ToastUtil.getInstance().show(activity, message);
	}
}
