package com.alvatix.activity;

import com.alvatix.util.LocationUtil;
import com.baidu.location.BDLocation;

/**
 * The route screen asked where the user is: at the first answer with a fix, the route is
 * searched.
 */
final class LocationCallback implements com.alvatix.util.LocationCallback {
	private final BranchNavigationActivity activity;

	LocationCallback(BranchNavigationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(BDLocation location) {
		if (LocationUtil.getLastPoint() != null && !activity.isFinishing()) {
			activity.appState.removeCallback(this);
			activity.startNavigation();
		}
	}
}
