package com.alvatix.activity;

import android.view.View;

import com.alvatix.util.LocationUtil;
import com.alvatix.util.ToastHelper;

/**
 * The my-location button of the map: centres on the user (when located).
 */
final class MyLocationClickListener implements View.OnClickListener {
	private final DealsMapActivity activity;

	MyLocationClickListener(DealsMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (LocationUtil.getLastPoint() == null) {
			ToastHelper.getInstance().show(activity, "正在定位，请稍后重试");
			return;
		}
		activity.centerOn(LocationUtil.getLastPoint());
	}
}
