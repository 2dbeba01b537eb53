package com.alvatix.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.alvatix.entity.City;
import com.alvatix.prefs.PrefsHelper;

/**
 * "Yes" to the located city: it becomes the city and the list loads again for it.
 */
final class CityChangeListener implements DialogInterface.OnClickListener {
	private final DealListActivity activity;
	private final SharedPreferences prefs;
	private final City city;

	CityChangeListener(DealListActivity activity, SharedPreferences prefs, City city) {
		this.activity = activity;
		this.prefs = prefs;
		this.city = city;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PrefsHelper.saveCity(prefs.edit(), city);
		PrefsHelper.setLastLocateTime(prefs, System.currentTimeMillis());
		PrefsHelper.cityChanged = true;
		activity.queryController.clearReload();
	}
}
