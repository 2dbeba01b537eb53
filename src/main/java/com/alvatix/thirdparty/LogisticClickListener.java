/*
 * Reads the type, tracking number, carrier name, status and units from the parcel view at tap
 * time, not at construction, so values set on the view later are the ones passed to
 * LogisticActivity.launch.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.view.View;

import com.alvatix.activity.LogisticActivity;

/**
 * The tap-to-track row of a parcel: opens its tracking.
 */
final class LogisticClickListener implements View.OnClickListener {
	private final PostorderLogisticView view;
	private final Context context;

	LogisticClickListener(PostorderLogisticView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		LogisticActivity.launch(context, view.type, view.trackingNumber, view.carrierName, view.status, view.units);
	}
}
