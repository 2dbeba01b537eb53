package com.alvatix.activity;

import android.view.View;

/**
 * The located city row: picks the located city (when one was found).
 */
final class CityLocateClickListener implements View.OnClickListener {
	private final SelectCityActivity activity;

	CityLocateClickListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentCity != null && activity.currentCity.name != null) {
			SelectCityActivity.selectCity(activity, activity.currentCity);
		}
	}
}
