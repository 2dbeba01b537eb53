package com.alvatix.activity;

import android.view.ViewGroup;

import com.alvatix.R;
import com.alvatix.entity.BranchInfo;
import com.alvatix.entity.DealDetail;

/**
 * A cinema's deal as its branch shows it: the days of its programme become the page's day tabs
 * (whether or not the branch's own page has loaded yet).
 */
final class DealDetailCallback implements com.alvatix.api.DealDetailCallback {
	private final BranchDetailActivity activity;

	DealDetailCallback(BranchDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(DealDetail detail) {
		if (detail instanceof BranchInfo && !((BranchInfo) detail).schedule.isEmpty()) {
			activity.dealPlansContainer = (ViewGroup) activity.findViewById(R.id.branch_deal_plans);
			activity.busLinesContainer = (ViewGroup) activity.findViewById(R.id.branch_bus_lines);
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
