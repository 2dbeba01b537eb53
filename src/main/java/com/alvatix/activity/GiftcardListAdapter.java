/*
 * Shows each gift card as a single two-line TextView row: name and balance, then card number and
 * end date. The list is held by reference, so changes made by the owner show after
 * notifyDataSetChanged. Row ids are the card ids.
 */
package com.alvatix.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.entity.GiftCard;
import com.alvatix.util.PriceFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a gift card list: name, number, value left and end date.
 */
@SuppressWarnings("rawtypes")
class GiftcardListAdapter extends BaseAdapter {
	private final Context context;
	private final List<GiftCard> items;

	/**
	 * Ignores the fragment and starts with a new empty list, which callers fill through getItems.
	 */
	GiftcardListAdapter(GiftcardListFragment fragment, Context context) {
		this(context, new ArrayList<GiftCard>());
	}

	/** Rows of the given list, which stays the caller's. */
	GiftcardListAdapter(Context context, List<GiftCard> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Returns the adapter's own list, not a copy; callers that change it must call
	 * notifyDataSetChanged.
	 */
	List getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GiftCard getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The card id serves as the row id.
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// The padding is 12 dp in pixels: a density of 2.0 gives 24, and 1.5 gives 18.
		int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setTextColor(0xFF333333);
		GiftCard g = items.get(position);
		tv.setText(g.name + "  " + PriceFormat.formatPrice(g.balance) + "\n" + g.cardNo + "  有效期至"
				+ PriceFormat.formatDate(g.expireTime));
		return tv;
	}
}
