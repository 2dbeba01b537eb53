package com.alvatix.activity;

import android.widget.ImageView;

/**
 * The two banner images above the deal list.
 */
final class HeaderViewHolder {
	final DealListActivity activity;
	final ImageView left;
	final ImageView right;

	HeaderViewHolder(DealListActivity activity, ImageView left, ImageView right) {
		this.activity = activity;
		this.left = left;
		this.right = right;
	}
}
