/*
 * Delegates to the activity's static submitSearch, the same entry point used by the keyboard
 * action and tag taps, so all three search the same way.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The search button: searches the typed keyword.
 */
final class SearchButtonClickListener implements View.OnClickListener {
	private final DealSearchActivity activity;

	SearchButtonClickListener(DealSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DealSearchActivity.submitSearch(activity);
	}
}
