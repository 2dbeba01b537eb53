package com.alvatix.activity;

import com.alvatix.thirdparty.wheel.OnWheelChangedListener;
import com.alvatix.thirdparty.wheel.WheelView;

/**
 * A province turned to: its cities (and their districts) fill the other wheels.
 */
final class ProvinceSelectListener implements OnWheelChangedListener {
	private final AddrAddActivity activity;

	ProvinceSelectListener(AddrAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		activity.loadCities(activity.provinceNames[newValue], newValue);
	}
}
