/*
 * Loads one page of the user's favorite deals for a PageLoader. The request carries the stored
 * user id, token and page number, and parse turns the deals array, total and has_more into a
 * DataResult. The outcome goes back to the loader under the same page number.
 */
package com.alvatix.activity.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvatix.activity.PageCallback;
import com.alvatix.activity.PageLoader;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.DataResult;
import com.alvatix.entity.Deal2;
import com.alvatix.prefs.PrefsHelper;

import org.json.JSONObject;

/**
 * The user's saved deals, one page at a time (/alvatix/favorite/list).
 */
public class CollectionsLoader implements PageCallback<Deal2> {
	static final String PATH = "/alvatix/favorite/list";
	private final Context context;

	public CollectionsLoader(Context context) {
		this.context = context;
	}

	@Override
	public void loadPage(final PageLoader<Deal2> loader, final int page) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		ApiRequest<DataResult<Deal2>> request = new ApiRequest<DataResult<Deal2>>(context, PATH) {
			@Override
			protected DataResult<Deal2> parse(JSONObject data) {
				// Missing total or has_more fields come back as 0 and false through optInt and
				// optBoolean.
				return new DataResult<Deal2>(Json.deals(data.optJSONArray("deals")), data.optInt("total"),
						data.optBoolean("has_more"));
			}
		};
		request.put("user_id", PrefsHelper.getUserId(prefs));
		request.put("token", PrefsHelper.getToken(prefs));
		request.put("page", page);
		request.submit(new ApiListener<DataResult<Deal2>>() {
			@Override
			public void onSuccess(DataResult<Deal2> result) {
				// The page captured at the call is passed back, so the answer is reported under
				// the page that was requested.
				loader.onPageLoaded(page, result);
			}

			@Override
			public void onFailure(int errno, String message) {
				loader.onPageFailed(page, message);
			}
		});
	}
}
