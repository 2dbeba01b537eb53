/*
 * Fills the district wheel when the city wheel turns, using the province fixed when the listener
 * was built and the city name at the new index of the activity's cityNames.
 */
package com.alvatix.activity;

import com.alvatix.thirdparty.wheel.OnWheelChangedListener;
import com.alvatix.thirdparty.wheel.WheelView;

/**
 * A city turned to: its districts fill the district wheel.
 */
final class CitySelectListener implements OnWheelChangedListener {
	private final AddrAddActivity activity;
	private final String province;

	CitySelectListener(AddrAddActivity activity, String province) {
		this.activity = activity;
		this.province = province;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The new index is used twice: once to look up the city name in cityNames, and once passed
		// on unchanged to loadDistricts.
		activity.loadDistricts(province, activity.cityNames[newValue], newValue);
	}
}
