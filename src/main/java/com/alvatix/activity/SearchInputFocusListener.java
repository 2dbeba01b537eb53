package com.alvatix.activity;

import android.view.View;

/**
 * While the input has the focus the tags give way to the suggestions.
 */
final class SearchInputFocusListener implements View.OnFocusChangeListener {
	private final DealSearchActivity activity;

	SearchInputFocusListener(DealSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		DealSearchActivity.setTagAreaHidden(activity, hasFocus && activity.searchInput.length() > 0);
	}
}
