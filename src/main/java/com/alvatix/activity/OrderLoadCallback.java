package com.alvatix.activity;

import android.view.View;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.Order;
import com.alvatix.util.ToastHelper;

import java.util.List;

/**
 * A page of the money history: added (the first page replaces), grouped by day, all days open;
 * the load-more row shows while a full page came. An empty history shows its empty view.
 */
final class OrderLoadCallback implements ApiListener<List<Order>> {
	static final int PAGE = 15;
	private final AccountsActivity activity;
	private final int offset;

	OrderLoadCallback(AccountsActivity activity, int offset) {
		this.activity = activity;
		this.offset = offset;
	}

	@Override
	public void onSuccess(List<Order> result) {
		if (offset == 0) {
			activity.records.clear();
		}
		activity.records.addAll(result);
		if (activity.records.isEmpty()) {
			AccountsActivity.showEmptyView(activity);
			return;
		}
		activity.groups.clear();
		activity.groups.addAll(AccountsActivity.groupOrders(activity.records));
		if (activity.listView.getExpandableListAdapter() == null) {
			activity.listView.addFooterView(activity.loadingFooter);
			activity.listView.setAdapter(activity.adapter);
		}
		activity.adapter.notifyDataSetChanged();
		for (int i = 0; i < activity.groups.size(); i++) {
			activity.listView.expandGroup(i);
		}
		activity.loadingFooter.setVisibility(result.size() == PAGE ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFailure(int errno, String message) {
		ToastHelper.getInstance().show(activity, message);
	}
}
