/*
 * Records the tapped position as the activity's selectedIndex and refreshes the list so the mark
 * moves to that row. It then shows a wait dialog and submits that position.
 */
package com.alvatix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.alvatix.R;

/**
 * A score picked: it is sent.
 */
final class SatisfactionItemClickListener implements AdapterView.OnItemClickListener {
	private final SatisfactionActivity activity;

	SatisfactionItemClickListener(SatisfactionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedIndex = position;
		((android.widget.BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
		activity.showProgressById(R.string.please_wait);
		SatisfactionActivity.submitScore(activity, position);
	}
}
