/*
 * Serves as the PageCallback of an aggregate deal screen and picks the source on each call by
 * listType. TYPE_NORMAL pages are forwarded unchanged to the given normal callback. Any other type
 * requests /alvatix/deal/aggregate with sid, the stored city id, the page and an optional from. On
 * success, the first page's image_url, if any, is loaded into the screen's header view before the
 * page goes to the loader.
 */
package com.alvatix.activity.loader;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.alvatix.R;

import com.alvatix.activity.AggregateDealListActivity;
import com.alvatix.activity.PageCallback;
import com.alvatix.activity.PageLoader;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.base.ImageLoader2;
import com.alvatix.entity.DataResult;
import com.alvatix.entity.Deal2;
import com.alvatix.prefs.PrefsHelper;

import org.json.JSONObject;

/**
 * The pages of a special list. An aggregate list comes from /alvatix/deal/aggregate with its
 * header image, which is shown at the screen's width; a normal list is handed to the list's own
 * page callback.
 */
public class DealListCallback implements PageCallback<Deal2> {
	static final String PATH = "/alvatix/deal/aggregate";
	private final AggregateDealListActivity activity;
	private final int listType;
	private final int sid;
	private final PageCallback<Deal2> normalList;
	private final String from;

	public DealListCallback(AggregateDealListActivity activity, int listType, int sid,
			PageCallback<Deal2> normalList, String from) {
		this.activity = activity;
		this.listType = listType;
		this.sid = sid;
		this.normalList = normalList;
		this.from = from;
	}

	@Override
	public void loadPage(final PageLoader<Deal2> loader, final int page) {
		if (listType == AggregateDealListActivity.TYPE_NORMAL) {
			normalList.loadPage(loader, page);
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// A one-slot array lets parse hand the header url to onSuccess, since the anonymous
		// classes can capture only final locals.
		final String[] header = new String[1];
		ApiRequest<DataResult<Deal2>> request = new ApiRequest<DataResult<Deal2>>(activity, PATH) {
			@Override
			protected DataResult<Deal2> parse(JSONObject data) {
				header[0] = data.optString("image_url", null);
				return new DataResult<Deal2>(Json.deals(data.optJSONArray("deals")), data.optInt("total"),
						data.optBoolean("has_more"));
			}
		};
		request.put("sid", sid);
		request.put("city_id", PrefsHelper.getCityId(prefs));
		request.put("page", page);
		if (from != null) {
			request.put("from", from);
		}
		request.submit(new ApiListener<DataResult<Deal2>>() {
			@Override
			public void onSuccess(DataResult<Deal2> result) {
				// The header view is looked up for each answer; when it is absent from the layout,
				// no image is loaded.
				ImageView headerImage = (ImageView) activity.findViewById(R.id.header);
				// Only page 0 sets the header, so later pages do not load it again.
				if (page == 0 && header[0] != null && headerImage != null) {
					new ImageLoader2().display(headerImage, null, header[0], 0, true, activity);
				}
				loader.onPageLoaded(page, result);
			}

			@Override
			public void onFailure(int errno, String message) {
				loader.onPageFailed(page, message);
			}
		});
	}
}
