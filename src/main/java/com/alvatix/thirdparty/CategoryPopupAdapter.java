/*
 * Supplies SimpleTextAdapter with each category's name as its row label, and getItem returns the
 * Catalog itself so a click handler gets the category.
 */
package com.alvatix.thirdparty;

import android.content.Context;

import com.alvatix.entity.Catalog;

import java.util.List;

/**
 * The top categories in the category popup's left list.
 */
public class CategoryPopupAdapter extends SimpleTextAdapter {
	private final List<Catalog> categories;

	public CategoryPopupAdapter(Context context, List<Catalog> categories) {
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
