package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

import com.alvatix.entity.Business;

/**
 * The route button of a shop: opens the route screen to it.
 */
final class PlanClickListener implements View.OnClickListener {
	private final BusinessActivity activity;

	PlanClickListener(BusinessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = BranchNavigationActivity.createIntent(activity.deal, (Business) v.getTag());
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
}
