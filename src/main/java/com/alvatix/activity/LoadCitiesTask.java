package com.alvatix.activity;

import android.os.AsyncTask;

import com.alvatix.api.ApiException;
import com.alvatix.api.ApiRequest;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.City;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the cities of the city choice: the server's city list (/naserver/common/citylist), or the
 * local area database's cities when the server does not answer. The located-city row is set up
 * first; once the cities are there, the device is located again to match its city among them.
 */
@SuppressWarnings("unchecked")
final class LoadCitiesTask extends AsyncTask<Void, Void, List<City>> {
	static final String PATH = "/naserver/common/citylist";
	private final SelectCityActivity activity;

	LoadCitiesTask(SelectCityActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		SelectCityActivity.initLocateViews(activity);
	}

	@Override
	protected List<City> doInBackground(Void... params) {
		try {
			return new ApiRequest<List<City>>(activity.getApplicationContext(), PATH) {
				@Override
				protected List<City> parse(JSONObject data) {
					List<City> cities = new ArrayList<City>();
					JSONArray a = data.optJSONArray("city_list");
					for (int i = 0; a != null && i < a.length(); i++) {
						JSONObject o = a.optJSONObject(i);
						City c = new City();
						c.id = o.optLong("city_code");
						c.name = o.optString("city_name");
						c.shortName = o.optString("short_name");
						c.pinyin = o.optString("city_url");
						c.hot = o.optBoolean("hot") ? 1 : 0;
						c.latitude = o.optDouble("lat", 0);
						c.longitude = o.optDouble("lng", 0);
						cities.add(c);
					}
					return cities;
				}
			}.call();
		} catch (ApiException e) {
			List<City> cities = AreaDatabase.getCities(activity.getApplicationContext());
			for (City c : cities) {
				c.pinyin = c.name;
			}
			return cities;
		}
	}

	@Override
	protected void onPostExecute(List<City> result) {
		activity.cities = result;
		activity.groups.clear();
		activity.groups.addAll(SelectCityActivity.buildGroups(result, false));
		activity.cityAdapter.notifyDataSetChanged();
		SelectCityActivity.expandAllGroups(activity);
		// a fix that came before the cities found none of them: located again, it is matched now
		activity.locationUtil.start();
	}
}
