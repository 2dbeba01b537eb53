/*
 * Backs a list of saved deals, binding each Deal2's title and price to a collection_item row and,
 * in select mode, a check mark. Selection lives in a set of deal ids that callers change through
 * getSelectedIds and then redraw. Each row carries its position as its tag and shares one click
 * listener, which can read that tag and keep it with setClickedPosition.
 */
package com.alvatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.entity.Deal2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The saved deals. In the select mode each row shows whether it is checked.
 */
public class CollectionAdapter extends BaseAdapter {
	public static final int MODE_SELECT = 1;
	public static final int MODE_NORMAL = 2;

	private final Context context;
	private final List<Deal2> deals;
	private final View.OnClickListener clickListener;
	/**
	 * Keyed by deal id rather than by position, so a checked deal keeps its mark while rows are
	 * reused; the getter hands out this same set, so changes to it show on the next redraw.
	 */
	private final Set<Long> selectedIds = new HashSet<Long>();
	private int mode = MODE_NORMAL;
	private int clickedPosition;

	public CollectionAdapter(Context context, List<Deal2> deals, View.OnClickListener clickListener) {
		this.context = context;
		this.deals = deals;
		this.clickListener = clickListener;
	}

	public Set<Long> getSelectedIds() {
		return selectedIds;
	}

	/**
	 * Does not call notifyDataSetChanged, so visible rows show the new mode only once the caller
	 * redraws the list.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public int getClickedPosition() {
		return clickedPosition;
	}

	public void setClickedPosition(int position) {
		clickedPosition = position;
	}

	@Override
	public int getCount() {
		return deals.size();
	}

	@Override
	public Deal2 getItem(int position) {
		return deals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return deals.get(position).dealId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.collection_item, parent, false);
		Deal2 deal = deals.get(position);
		((TextView) view.findViewById(R.id.deal_title)).setText(deal.title);
		((TextView) view.findViewById(R.id.deal_price)).setText("¥" + deal.price);
		ImageView check = (ImageView) view.findViewById(R.id.deal_check);
		check.setVisibility(mode == MODE_SELECT ? View.VISIBLE : View.GONE);
		check.setSelected(selectedIds.contains(deal.dealId));
		// The position as tag lets the shared click listener find the row's deal through getItem.
		view.setTag(position);
		view.setOnClickListener(clickListener);
		return view;
	}
}
