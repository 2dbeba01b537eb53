/*
 * Adapter for a grid of shop entries. Each cell is a plain TextView showing a ListItem's name, and
 * the item itself is set as the view's tag so click handlers can read it. clear and addItems
 * change the list in place and redraw.
 */
package com.alvatix.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.entity.ListItem;

import java.util.List;

/**
 * The shops of the chosen kind under the map, one text each (the shop is the tag).
 */
final class ShopGridAdapter extends BaseAdapter {
	private final Context context;
	private final View.OnClickListener listener;
	private final List<ListItem> items;

	ShopGridAdapter(Context context, View.OnClickListener listener, List<ListItem> items) {
		this.context = context;
		this.listener = listener;
		// The list passed in is kept by reference, not copied, so it must be mutable for clear and
		// addItems.
		this.items = items;
	}

	void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	void addItems(List<ListItem> more) {
		items.addAll(more);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ListItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the ListItem's own id, not its position.
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; text, padding and tag are set on
		// every call, so a reused cell shows its new item.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(items.get(position).name);
		view.setPadding(16, 8, 16, 8);
		view.setTag(items.get(position));
		return view;
	}
}
