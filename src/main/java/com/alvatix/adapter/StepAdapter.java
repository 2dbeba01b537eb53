/*
 * Binds RouteStep items to route_step_item rows: a short label picked from the step's type, and
 * the step's text parsed from HTML into styled text. Rows keep no other state, so a recycled view
 * is simply overwritten.
 */
package com.alvatix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.entity.RouteStep;
import com.baidu.mapapi.MKLine;

import java.util.List;

/**
 * The steps of a transit plan, one row each: the kind of step (start, walk, bus, subway, end)
 * and its text, which holds HTML.
 */
public class StepAdapter extends BaseAdapter {
	private final Context context;
	private final List<RouteStep> steps;

	public StepAdapter(Context context, List<RouteStep> steps) {
		this.context = context;
		this.steps = steps;
	}

	@Override
	public int getCount() {
		return steps.size();
	}

	@Override
	public Object getItem(int position) {
		return steps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Types 2, 3 and 4 and MKLine.LINE_SUBWAY get their own labels; every other value, unknown
	 * ones included, gets the bus label. LINE_SUBWAY must differ from 2, 3 and 4 or the switch
	 * would not compile.
	 */
	private static String kind(int type) {
		switch (type) {
		case 2:
			return "步行";
		case 3:
			return "起点";
		case 4:
			return "终点";
		case MKLine.LINE_SUBWAY:
			return "地铁";
		default:
			return "公交";
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.route_step_item, parent, false);
		RouteStep step = steps.get(position);
		((TextView) row.findViewById(R.id.step_kind)).setText(kind(step.type));
		((TextView) row.findViewById(R.id.step_text)).setText(Html.fromHtml(step.text));
		return row;
	}
}
