/*
 * Supplies the address book's rows as plain TextViews built in code, one per entry. The list
 * passed in is held by reference and read on every call.
 */
package com.alvatix.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.entity.Address;

import java.util.List;

/**
 * The rows of the address book: name and phone over the region and street; the chosen one
 * marked.
 */
final class AddrListAdapter extends BaseAdapter {
	private final AddrListActivity activity;
	private final Context context;
	private final List<Address> addrs;

	AddrListAdapter(AddrListActivity activity, Context context, List<Address> addrs) {
		this.activity = activity;
		this.context = context;
		this.addrs = addrs;
	}

	@Override
	public int getCount() {
		return addrs.size();
	}

	@Override
	public Address getItem(int position) {
		return addrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are address ids, so the id given to item listeners is the address's own.
		return addrs.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; anything else is replaced by a new
		// one.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Converts 12 dp to pixels: at density 2.0 this gives 24, at 1.5 it gives 18.
		int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setTextColor(0xFF333333);
		Address a = addrs.get(position);
		// The address whose id equals selectedAddrId gets a check-mark prefix.
		boolean chosen = a.id == activity.selectedAddrId;
		// A null area shows as empty. Name A, phone 1, area X and street Y give "A  1" on one line
		// and "XY" on the next.
		tv.setText((chosen ? "✓ " : "") + a.name + "  " + a.phone + "\n" + (a.area == null ? "" : a.area) + a.street);
		return tv;
	}
}
