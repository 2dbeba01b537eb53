/*
 * Binds the transit plans of a map route search to route_plan_item rows. Each row is titled with
 * its number and the plan's line names joined by arrows, and shows its distance scaled by 1000 to
 * one decimal. The one position set through setSelectedPosition is drawn selected.
 */
package com.alvatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.mapapi.MKTransitRoutePlan;

import java.util.List;

/**
 * The transit plans of a route search, one row each: its lines ("A → B") and its length; the
 * plan picked last is marked.
 */
public class PlanAdapter extends BaseAdapter {
	private final Context context;
	private final List<MKTransitRoutePlan> plans;
	/**
	 * -1 matches no position, so no row is selected until one is set.
	 */
	private int selectedPosition = -1;

	public PlanAdapter(Context context, List<MKTransitRoutePlan> plans) {
		this.context = context;
		this.plans = plans;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return plans.size();
	}

	@Override
	public Object getItem(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.route_plan_item, parent, false);
		MKTransitRoutePlan plan = plans.get(position);
		StringBuilder lines = new StringBuilder();
		// The arrow goes before every line but the first: lines A and B give "1. A → B", and a
		// plan without lines shows just "1. ".
		for (int i = 0; i < plan.getNumLines(); i++) {
			lines.append(i == 0 ? "" : " → ").append(plan.getLine(i).getTitle());
		}
		((TextView) row.findViewById(R.id.plan_title)).setText((position + 1) + ". " + lines);
		((TextView) row.findViewById(R.id.plan_distance)).setText(
				String.format("全程约%.1f公里", plan.getDistance() / 1000.0));
		// Set on every bind, so a recycled row drops a mark it had for another position.
		row.setSelected(position == selectedPosition);
		return row;
	}
}
