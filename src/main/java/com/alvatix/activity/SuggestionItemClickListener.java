/*
 * Runs a search for a tapped suggestion: its keyword is put into the search input, then the
 * activity's search submission is invoked.
 */
package com.alvatix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.alvatix.entity.SearchSuggestion;

/**
 * A suggestion: searches its keyword.
 */
final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
	private final DealSearchActivity activity;

	SuggestionItemClickListener(DealSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items must be SearchSuggestion objects, or this cast fails.
		SearchSuggestion s = (SearchSuggestion) parent.getItemAtPosition(position);
		activity.searchInput.setText(s.keyword);
		DealSearchActivity.submitSearch(activity);
	}
}
