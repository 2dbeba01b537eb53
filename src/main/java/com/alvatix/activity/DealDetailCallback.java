package com.alvatix.activity;

import com.alvatix.entity.BranchInfo;
import com.alvatix.entity.DealDetail;

/**
 * A cinema's deal as its branch shows it: the days of its programme become the page's day tabs.
 */
final class DealDetailCallback implements com.alvatix.api.DealDetailCallback {
	private final BranchDetailActivity activity;

	DealDetailCallback(BranchDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(DealDetail detail) {
		if (detail instanceof BranchInfo && !((BranchInfo) detail).schedule.isEmpty()
				&& activity.dealPlansContainer != null) {
			BranchDetailActivity.setupDayTabs(activity, ((BranchInfo) detail).schedule);
		}
	}

	@Override
	public void onFailure(int errno, String message) {
	}

	@Override
	public void onLoaded() {
	}
}
