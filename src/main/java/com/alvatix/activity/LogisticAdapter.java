/*
 * Lists a parcel's tracking steps as plain TextViews, one per step, each showing the step's time
 * above its content; the first row gets its own text color and the others share a grey one.
 */
package com.alvatix.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.entity.LogisticUnitResult;

import java.util.List;

/**
 * The steps of a parcel's way: when, and what.
 */
final class LogisticAdapter extends BaseAdapter {
	private final Context context;
	private final List<LogisticUnitResult.LogisticUnit> units;

	LogisticAdapter(LogisticActivity activity, Context context, List<LogisticUnitResult.LogisticUnit> units) {
		this.context = context;
		this.units = units;
	}

	@Override
	public int getCount() {
		return units.size();
	}

	@Override
	public LogisticUnitResult.LogisticUnit getItem(int position) {
		return units.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; otherwise a new one is made.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Converts 10 dp to pixels: at density 2.0 the padding is 20 px on each side.
		int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setTextColor(position == 0 ? 0xFF43A047 : 0xFF666666);
		tv.setText(units.get(position).time + "\n" + units.get(position).content);
		return tv;
	}
}
