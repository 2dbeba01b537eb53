package com.alvatix.activity;

import android.view.View;

/**
 * A history or suggested tag: puts its keyword into the input and searches it.
 */
final class SearchTagClickListener implements View.OnClickListener {
	private final DealSearchActivity activity;

	SearchTagClickListener(DealSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String keyword = (String) v.getTag();
		activity.searchInput.setText(keyword);
		DealSearchActivity.submitSearch(activity);
	}
}
