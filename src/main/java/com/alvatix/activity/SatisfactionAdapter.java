/*
 * Backs the poll list with one TextView per score string. getView reads the activity's
 * selectedIndex on every call, so calling notifyDataSetChanged after that index changes moves the
 * check mark.
 */
package com.alvatix.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The scores of the satisfaction poll, 10 down to 0; the one picked is marked.
 */
final class SatisfactionAdapter extends BaseAdapter {
	private final SatisfactionActivity activity;
	private final Context context;
	private final List<String> values;

	SatisfactionAdapter(SatisfactionActivity activity, Context context, List<String> values) {
		this.activity = activity;
		this.context = context;
		this.values = values;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public String getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; otherwise a new one is made.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// The padding is 12dp converted to pixels; for example, a density of 2 gives 24 px on
		// every side.
		int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setTextColor(0xFF333333);
		// Each row shows the score followed by the "分" suffix, with a check prefix only on the
		// selected position.
		tv.setText((position == activity.selectedIndex ? "✓ " : "") + values.get(position) + "分");
		return tv;
	}
}
