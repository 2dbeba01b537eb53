package com.alvatix.thirdparty;

import android.content.Context;

import com.alvatix.entity.GroupItem;
import com.alvatix.entity.ListItem;

import java.util.List;

/**
 * The districts (or business areas) in the area popup's left list; a district with areas below it
 * is marked with an arrow in district mode.
 */
public class AreaListAdapter extends SimpleTextAdapter {
	private final List<ListItem> items;
	private boolean districtMode;

	public AreaListAdapter(Context context, List<ListItem> items, boolean districtMode) {
		super(context);
		this.items = items;
		this.districtMode = districtMode;
	}

	public void setDistrictMode(boolean districtMode) {
		this.districtMode = districtMode;
	}

	@Override
	protected CharSequence labelOf(int position) {
		ListItem it = items.get(position);
		boolean hasChildren = it instanceof GroupItem && !((GroupItem) it).children.isEmpty();
		return districtMode && hasChildren ? it.name + "  ›" : it.name;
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
