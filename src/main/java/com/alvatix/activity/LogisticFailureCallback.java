/*
 * Fills the parcel step list from a tracking lookup: a success replaces the activity's shared list
 * and refreshes its adapter, while an empty result or a failure shows the empty view with a
 * message, which is null when there are simply no steps.
 */
package com.alvatix.activity;

import android.view.View;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.LogisticUnitResult;

/**
 * The parcel's way for the list view: its steps listed; none (or a failure) shows the empty
 * message.
 */
final class LogisticFailureCallback implements ApiListener<LogisticUnitResult> {
	private final LogisticActivity activity;

	LogisticFailureCallback(LogisticActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(LogisticUnitResult result) {
		// The list is cleared before the new steps are added, so a repeated lookup replaces the
		// rows instead of appending to them.
		activity.logisticUnits.clear();
		activity.logisticUnits.addAll(result.units);
		activity.logisticAdapter.notifyDataSetChanged();
		if (result.units.isEmpty()) {
			activity.emptyView.setVisibility(View.VISIBLE);
			LogisticActivity.showEmptyMessage(activity, null);
		} else {
			activity.emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.emptyView.setVisibility(View.VISIBLE);
		LogisticActivity.showEmptyMessage(activity, message);
	}
}
