package com.alvatix.activity;

import android.content.Intent;
import android.view.MenuItem;

/**
 * The main menu item that opens the city choice.
 */
final class CityMenuListener implements MenuItem.OnMenuItemClickListener {
	private final MainActivity activity;

	CityMenuListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		activity.startActivity(new Intent(activity, SelectCityActivity.class));
		return true;
	}
}
