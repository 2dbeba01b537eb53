package com.alvatix.activity;

import com.alvatix.thirdparty.wheel.OnWheelChangedListener;
import com.alvatix.thirdparty.wheel.WheelView;

/**
 * A district turned to: it is the region picked (its area id and its full name).
 */
final class DistrictSelectListener implements OnWheelChangedListener {
	private final AddrAddActivity activity;
	private final String province;
	private final String city;

	DistrictSelectListener(AddrAddActivity activity, String province, String city) {
		this.activity = activity;
		this.province = province;
		this.city = city;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		activity.areaId = activity.districtIds[newValue];
		activity.extraText = province + city + activity.districtNames[newValue];
	}
}
