package com.alvatix.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alvatix.entity.SearchSuggestion;

/**
 * Follows the search input: the clear button shows while it holds text, the tags hide, and the
 * saved and hot keywords that contain the text become the suggestions.
 */
final class TextWatcherImpl implements TextWatcher {
	private final DealSearchActivity activity;

	TextWatcherImpl(DealSearchActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		activity.clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
		DealSearchActivity.setTagAreaHidden(activity, text.length() > 0);
		activity.suggestions.clear();
		if (text.length() > 0) {
			for (String keyword : activity.historyKeywords) {
				if (keyword.contains(text)) {
					SearchSuggestion suggestion = new SearchSuggestion();
					suggestion.keyword = keyword;
					activity.suggestions.add(suggestion);
				}
			}
		}
		activity.suggestionAdapter.notifyDataSetChanged();
	}
}
