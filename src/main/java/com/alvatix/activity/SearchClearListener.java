package com.alvatix.activity;

import android.view.View;

/**
 * The clear button inside the input: empties it.
 */
final class SearchClearListener implements View.OnClickListener {
	private final DealSearchActivity activity;

	SearchClearListener(DealSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchInput.setText("");
	}
}
