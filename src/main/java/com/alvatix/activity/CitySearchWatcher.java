package com.alvatix.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.alvatix.entity.City;

import java.util.ArrayList;
import java.util.List;

/**
 * Typing in the city search box: the list shows the cities whose name or pinyin starts with the
 * text; an empty box shows them all again.
 */
@SuppressWarnings("unchecked")
final class CitySearchWatcher implements TextWatcher {
	private final SelectCityActivity activity;

	CitySearchWatcher(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim().toLowerCase();
		activity.groups.clear();
		if (text.length() == 0) {
			activity.groups.addAll(SelectCityActivity.buildGroups(activity.cities, false));
		} else {
			List<City> found = new ArrayList<City>();
			for (City c : activity.cities) {
				if (c.name.startsWith(text) || (c.pinyin != null && c.pinyin.toLowerCase().startsWith(text))) {
					found.add(c);
				}
			}
			activity.groups.addAll(SelectCityActivity.buildGroups(found, true));
		}
		activity.cityAdapter.notifyDataSetChanged();
		SelectCityActivity.expandAllGroups(activity);
	}
}
