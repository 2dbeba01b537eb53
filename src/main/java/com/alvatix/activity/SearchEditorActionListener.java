/*
 * Treats the search or done action, or an Enter key event, as a submit and consumes it; any other
 * action is left to the default handling.
 */
package com.alvatix.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key searches the typed keyword.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	private final DealSearchActivity activity;

	SearchEditorActionListener(DealSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// A hardware Enter arrives as a down event and an up event, so searching only on down,
			// or when there is no event, submits once, while returning true still consumes both.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				DealSearchActivity.submitSearch(activity);
			}
			return true;
		}
		return false;
	}
}
