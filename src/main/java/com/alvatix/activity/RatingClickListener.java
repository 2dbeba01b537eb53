/*
 * Opens the reviews screen for the fragment's deal.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

/**
 * The rating area: opens the deal's reviews.
 */
final class RatingClickListener implements View.OnClickListener {
	private final BaseDetailFragment fragment;

	RatingClickListener(BaseDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.context, CommentsActivity.class);
		// The deal id is passed under the "dealId" extra.
		intent.putExtra("dealId", fragment.dealId);
		fragment.startActivity(intent);
	}
}
