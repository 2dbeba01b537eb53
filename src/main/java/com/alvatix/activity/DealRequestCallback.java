/*
 * Loads one page of deals for a special list and hands it to a PageLoader. Each call builds a
 * request that uses the city id from the default preferences, the "sid" extra of the activity's
 * intent and the page number. It passes the outcome back with that same page number, so the loader
 * can tell which page arrived.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvatix.activity.list.DealQueryController;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.DataResult;
import com.alvatix.entity.Deal2;
import com.alvatix.prefs.PrefsHelper;

import org.json.JSONObject;

/**
 * The pages of a normal special list: the city's deals of the list's sid (/alvatix/deal/list).
 */
final class DealRequestCallback implements PageCallback<Deal2> {
	private final AggregateDealListActivity activity;

	DealRequestCallback(AggregateDealListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadPage(final PageLoader<Deal2> loader, final int page) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		Intent intent = activity.getIntent();
		// Parses the reply: the "deals" array, the "total" count and the "has_more" flag become
		// one DataResult.
		ApiRequest<DataResult<Deal2>> request = new ApiRequest<DataResult<Deal2>>(activity, DealQueryController.PATH) {
			@Override
			protected DataResult<Deal2> parse(JSONObject data) {
				// With optInt and optBoolean, a missing total reads as 0 and a missing has_more as
				// false, so paging stops.
				return new DataResult<Deal2>(Json.deals(data.optJSONArray("deals")), data.optInt("total"),
						data.optBoolean("has_more"));
			}
		};
		request.put("city_id", PrefsHelper.getCityId(prefs));
		// An intent without "sid" sends 0.
		request.put("sid", intent.getIntExtra("sid", 0));
		request.put("page", page);
		request.submit(new ApiListener<DataResult<Deal2>>() {
			@Override
			public void onSuccess(DataResult<Deal2> result) {
				// Both outcomes pass on the page they were asked for, so the loader can match
				// replies that arrive out of order.
				loader.onPageLoaded(page, result);
			}

			@Override
			public void onFailure(int errno, String message) {
				loader.onPageFailed(page, message);
			}
		});
	}
}
