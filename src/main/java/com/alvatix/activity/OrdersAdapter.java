/*
 * Shows the order history as an expandable list, with one grey row per day group and white rows
 * under it per order. The group list is read from the activity each time, so the adapter shows
 * whatever that list holds when the list view asks for rows.
 */
package com.alvatix.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alvatix.entity.Order;
import com.alvatix.util.PriceFormat;

/**
 * The money history: a row a day, below it a row an order (title and amount).
 */
final class OrdersAdapter extends BaseExpandableListAdapter {
	/**
	 * Owner of the shared groups list; every count and lookup indexes into activity.groups, so a
	 * group or child index past its size throws.
	 */
	private final AccountsActivity activity;

	OrdersAdapter(AccountsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getGroupCount() {
		return activity.groups.size();
	}

	@Override
	public int getChildrenCount(int group) {
		return activity.groups.get(group).getOrders().size();
	}

	@Override
	public OrderGroup getGroup(int group) {
		return activity.groups.get(group);
	}

	@Override
	public Order getChild(int group, int child) {
		return activity.groups.get(group).getOrders().get(child);
	}

	@Override
	public long getGroupId(int group) {
		// Group ids are positions, and hasStableIds is false, so the list does not treat an id as
		// following a day when groups shift.
		return group;
	}

	@Override
	public long getChildId(int group, int child) {
		// Child ids come from the order's own id field rather than its position.
		return getChild(group, child).id;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Reuses the recycled view only when it is a TextView, and otherwise builds one. Padding is 10
	 * density-independent pixels rounded to whole pixels, for example 10 × 1.5 = 15 px on each
	 * side.
	 */
	private TextView row(View convertView, boolean day) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		int pad = Math.round(10 * activity.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setBackgroundColor(day ? Color.rgb(0xEE, 0xEE, 0xEE) : Color.WHITE);
		tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		return tv;
	}

	@Override
	public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
		TextView tv = row(convertView, true);
		tv.setText(getGroup(group).getDate());
		return tv;
	}

	@Override
	public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
		TextView tv = row(convertView, false);
		Order o = getChild(group, child);
		// Title and formatted amount share one text, separated by four spaces.
		tv.setText(o.title + "    " + PriceFormat.formatPrice(o.amount));
		return tv;
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		return false;
	}
}
