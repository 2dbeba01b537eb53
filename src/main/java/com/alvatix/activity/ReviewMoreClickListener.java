/*
 * Starts the reviews screen through the fragment, building the intent on the fragment's context
 * and passing the fragment's dealId as the "dealId" extra.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

/**
 * The "all reviews" row: opens the deal's reviews.
 */
final class ReviewMoreClickListener implements View.OnClickListener {
	private final BaseDetailFragment fragment;

	ReviewMoreClickListener(BaseDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.context, CommentsActivity.class);
		intent.putExtra("dealId", fragment.dealId);
		fragment.startActivity(intent);
	}
}
