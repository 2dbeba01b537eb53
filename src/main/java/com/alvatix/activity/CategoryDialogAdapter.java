package com.alvatix.activity;

import com.alvatix.thirdparty.SimpleTextAdapter;

import android.content.Context;

/**
 * The choices (sort orders, distances) of a one-list popup, the current one highlighted.
 */
public class CategoryDialogAdapter extends SimpleTextAdapter {
	private final String[] labels;

	public CategoryDialogAdapter(Context context, String[] labels) {
		super(context);
		this.labels = labels;
	}

	@Override
	protected CharSequence labelOf(int position) {
		return labels[position];
	}

	@Override
	public int getCount() {
		return labels == null ? 0 : labels.length;
	}

	@Override
	public String getItem(int position) {
		return labels[position];
	}
}
