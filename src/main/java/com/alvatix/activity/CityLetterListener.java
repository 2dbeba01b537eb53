package com.alvatix.activity;

import com.alvatix.thirdparty.OnLetterChangedListener;

/**
 * A letter touched on the index bar: the list jumps to that letter's group.
 */
final class CityLetterListener implements OnLetterChangedListener {
	private final SelectCityActivity activity;

	CityLetterListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLetterChanged(String letter) {
		for (int i = 0; i < activity.groups.size(); i++) {
			if (letter.equals(activity.groups.get(i).title)) {
				activity.cityList.setSelectedGroup(i);
				return;
			}
		}
	}
}
