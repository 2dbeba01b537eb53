/*
 * Loads one page of recommended apps for a PageLoader. Only the page number is sent, and parse
 * builds App objects field by field from the apps array. The DataResult or the failure message
 * goes back to the loader under that page.
 */
package com.alvatix.activity.loader;

import android.content.Context;

import com.alvatix.activity.PageCallback;
import com.alvatix.activity.PageLoader;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.entity.App;
import com.alvatix.entity.DataResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the shop recommends, one page at a time (/alvatix/app/list).
 */
public class AppListCallback implements PageCallback<App> {
	static final String PATH = "/alvatix/app/list";
	private final Context context;

	public AppListCallback(Context context) {
		this.context = context;
	}

	@Override
	public void loadPage(final PageLoader<App> loader, final int page) {
		ApiRequest<DataResult<App>> request = new ApiRequest<DataResult<App>>(context, PATH) {
			@Override
			protected DataResult<App> parse(JSONObject data) {
				List<App> apps = new ArrayList<App>();
				JSONArray a = data.optJSONArray("apps");
				for (int i = 0; a != null && i < a.length(); i++) {
					JSONObject o = a.optJSONObject(i);
					App app = new App();
					// name and description fall back to empty strings through optString, while the
					// icon, url and package fields use null when missing, so callers can test them
					// for absence.
					app.name = o.optString("name");
					app.description = o.optString("description");
					app.iconUrl = o.optString("icon_url", null);
					app.url = o.optString("url", null);
					app.packageName = o.optString("package_name", null);
					apps.add(app);
				}
				// total and has_more default to 0 and false.
				return new DataResult<App>(apps, data.optInt("total"), data.optBoolean("has_more"));
			}
		};
		request.put("page", page);
		request.submit(new ApiListener<DataResult<App>>() {
			@Override
			public void onSuccess(DataResult<App> result) {
				loader.onPageLoaded(page, result);
			}

			@Override
			public void onFailure(int errno, String message) {
				loader.onPageFailed(page, message);
			}
		});
	}
}
