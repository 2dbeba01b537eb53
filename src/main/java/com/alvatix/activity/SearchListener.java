package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

/**
 * The title's button on the reviews: opens the deal search.
 */
final class SearchListener implements View.OnClickListener {
	private final CommentsActivity activity;

	SearchListener(CommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, DealSearchActivity.class));
	}
}
