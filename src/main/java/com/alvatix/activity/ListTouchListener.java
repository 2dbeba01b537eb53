package com.alvatix.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Touching the order list puts the keyboard away (the rows hold input fields).
 */
final class ListTouchListener implements View.OnTouchListener {
	private final OtherBaseOrderListActivity activity;

	ListTouchListener(OtherBaseOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return false;
	}
}
