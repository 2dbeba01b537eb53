/*
 * Base for the popup list adapters. A subclass supplies each row's text and the row count. getView
 * builds or reuses a plain TextView per row and tints the one row whose position equals the stored
 * selected index. Setting the index notifies the list. Resetting it does not, so the old tint
 * stays until the next refresh.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A one-line text row a item with one selected row (highlighted), for the filter popups.
 */
public abstract class SimpleTextAdapter extends BaseAdapter {
	static final int SELECTED_BG = Color.rgb(0xFF, 0xF1, 0xE6);
	static final int SELECTED_TEXT = Color.rgb(0xE5, 0x39, 0x35);
	protected final Context context;
	/**
	 * -1 matches no position, so no row is tinted.
	 */
	private int selectedIndex = -1;

	protected SimpleTextAdapter(Context context) {
		this.context = context;
	}

	/** The text of row position. */
	protected abstract CharSequence labelOf(int position);

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void resetSelection() {
		selectedIndex = -1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Padding of 12 dp in pixels: at density 2.0 that is 24 px on each side.
		int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setTextSize(15);
		tv.setText(labelOf(position));
		boolean selected = position == selectedIndex;
		tv.setBackgroundColor(selected ? SELECTED_BG : Color.WHITE);
		tv.setTextColor(selected ? SELECTED_TEXT : Color.rgb(0x33, 0x33, 0x33));
		return tv;
	}
}
