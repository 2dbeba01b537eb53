package com.alvatix.activity;

import com.alvatix.entity.City;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the city list: its title (hot cities, a letter, search results) and its cities.
 */
final class CityGroup {
	String title;
	private final List<City> cities = new ArrayList<City>();

	CityGroup(byte unused) {
	}

	void setTitle(String title) {
		this.title = title;
	}

	List<City> getCities() {
		return cities;
	}
}
