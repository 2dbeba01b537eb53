package com.alvatix.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A radius picked: the nearby list loads again within it ("0": the whole city).
 */
final class NearFilterItemClickListener implements AdapterView.OnItemClickListener {
	private final DealListNearActivity activity;

	NearFilterItemClickListener(DealListNearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.distancePopup.dismiss();
		activity.trackAction(4, activity.distanceValues[position], position);
		activity.queryController.setDistance(activity.distanceValues[position], activity.progressDialog);
	}
}
