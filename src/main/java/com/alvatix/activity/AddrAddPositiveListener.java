package com.alvatix.activity;

import android.content.DialogInterface;

/**
 * "Yes" in the region wheels: the region picked shows in the form (the first district when the
 * wheels were not turned).
 */
final class AddrAddPositiveListener implements DialogInterface.OnClickListener {
	private final AddrAddActivity activity;

	AddrAddPositiveListener(AddrAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int d = activity.districtWheel.getCurrentItem();
		if (activity.districtIds != null && d < activity.districtIds.length) {
			activity.areaId = activity.districtIds[d];
			if (activity.extraText == null) {
				activity.extraText = activity.districtNames[d];
			}
		}
		activity.regionView.setText(activity.extraText);
	}
}
