package com.alvatix.activity;

import android.view.View;

import com.alvatix.R;
import com.alvatix.util.LocationCallback;
import com.alvatix.util.LocationUtil;
import com.alvatix.util.ToastHelper;
import com.baidu.location.BDLocation;

/**
 * The my-location button of the map: asks the shared helper for a fix, then centres on the user
 * and searches the deals around.
 */
final class MyLocationClickListener implements View.OnClickListener, LocationCallback {
	private final DealsMapActivity activity;

	MyLocationClickListener(DealsMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ToastHelper.getInstance().show(activity, R.string.last_location_is_loading);
		MainActivity.getHelper(activity).requestLocation(this);
	}

	@Override
	public void onLocationChanged(BDLocation location) {
		MainActivity.getHelper(activity).removeCallback(this);
		if (activity.isFinishing()) {
			return;
		}
		if (LocationUtil.getLastPoint() == null) {
			ToastHelper.getInstance().show(activity, R.string.loading_failed);
			return;
		}
		activity.centerOn(LocationUtil.getLastPoint());
		activity.searchInBounds();
	}
}
