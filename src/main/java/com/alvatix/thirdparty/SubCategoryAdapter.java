/*
 * Shows a given list of Catalog entries through SimpleTextAdapter. Each row's text is the entry's
 * name, and count and items read the held list directly, so the list passed in is the one
 * displayed.
 */
package com.alvatix.thirdparty;

import android.content.Context;

import com.alvatix.entity.Catalog;

import java.util.List;

/**
 * The sub-categories of the chosen category in the popup's right list.
 */
public class SubCategoryAdapter extends SimpleTextAdapter {
	private final List<Catalog> categories;

	public SubCategoryAdapter(Context context, List<Catalog> categories) {
		super(context);
		this.categories = categories;
	}

	@Override
	protected CharSequence labelOf(int position) {
		return categories.get(position).getName();
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Catalog getItem(int position) {
		return categories.get(position);
	}
}
