/*
 * Supplies the nearby grid's cells, each a centred TextView with the category's icon above its
 * label. The ALL catalog gets a fixed label in place of a name. Views are recycled and fully
 * restyled on every call.
 */
package com.alvatix.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The nearby grid: each category's icon above its name.
 */
final class CategoryGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<CategoryItem> items;

	CategoryGridAdapter(DealsNearActivity activity, Context context, List<CategoryItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CategoryItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, since the list is fixed for the adapter's life.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CategoryItem item = items.get(position);
		// Ten density-independent pixels become 10 device pixels at density 1.0 and 20 at density
		// 2.0; Math.round gives whole pixels.
		int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xFF333333);
		tv.setText(item.catalog == com.alvatix.entity.Catalog.ALL ? "更多" : item.catalog.getName());
		// Places the icon above the text at its natural size, and clears the drawables on the
		// other sides.
		tv.setCompoundDrawablesWithIntrinsicBounds(0, item.iconId, 0, 0);
		return tv;
	}
}
