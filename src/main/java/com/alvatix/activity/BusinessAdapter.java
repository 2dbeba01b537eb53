/*
 * Lists the shops of a deal, one recycled row per shop, with name, address, phone and a formatted
 * distance. Each row's route and bus buttons share the activity's two listeners. The row's shop is
 * set as each button's tag, so a listener can tell which shop was tapped.
 */
package com.alvatix.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.entity.Business;
import com.alvatix.util.DistanceUtil;

import java.util.List;

/**
 * The shops of a deal: name, address, phone and distance, with the route and bus buttons.
 */
final class BusinessAdapter extends BaseAdapter {
	private final BusinessActivity activity;
	private final Context context;
	private final List<Business> shops;

	BusinessAdapter(BusinessActivity activity, Context context, List<Business> shops) {
		this.activity = activity;
		this.context = context;
		this.shops = shops;
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	@Override
	public Business getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the shop's businessId as the row id instead of its position.
		return shops.get(position).businessId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused whole. Every field and tag below is set again, so nothing from
		// the shop it showed before is left.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.business_item, parent, false);
		Business shop = shops.get(position);
		((TextView) view.findViewById(R.id.business_name)).setText(shop.name);
		((TextView) view.findViewById(R.id.business_address)).setText(shop.address);
		((TextView) view.findViewById(R.id.business_phone)).setText(shop.phone);
		((TextView) view.findViewById(R.id.business_distance))
				.setText(shop.distance > 0 ? DistanceUtil.formatDistance(shop.distance) : "");
		View plan = view.findViewById(R.id.business_plan);
		// BusClickListener reads this tag back as a Business to build its map query.
		plan.setTag(shop);
		plan.setOnClickListener(activity.planListener);
		View bus = view.findViewById(R.id.business_bus);
		bus.setTag(shop);
		bus.setOnClickListener(activity.busListener);
		return view;
	}
}
