package com.alvatix.thirdparty;

import android.content.Context;

import com.alvatix.entity.ListItem;

import java.util.List;

/**
 * The business areas of the chosen district in the area popup's right list.
 */
public class SubAreaListAdapter extends SimpleTextAdapter {
	private final List<ListItem> items;

	public SubAreaListAdapter(Context context, List<ListItem> items) {
		super(context);
		this.items = items;
	}

	@Override
	protected CharSequence labelOf(int position) {
		return items.get(position).name;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ListItem getItem(int position) {
		return items.get(position);
	}
}
