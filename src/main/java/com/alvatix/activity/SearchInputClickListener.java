package com.alvatix.activity;

import android.view.View;

/**
 * A tap on the input opens the suggestions for what it holds.
 */
final class SearchInputClickListener implements View.OnClickListener {
	private final DealSearchActivity activity;

	SearchInputClickListener(DealSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.suggestions.size() > 0 && activity.searchInput.getWindowToken() != null) {
			activity.searchInput.showDropDown();
		}
	}
}
