/*
 * One of setNearbyQuery or setBoundsQuery must be called before execute, because each builds the
 * ApiRequest that execute sends; a later call replaces the earlier request. The request's parse
 * turns the reply into a two-element array, with the deals at index 0 and the shop groups at 1.
 * execute unpacks that array into the listener's two lists.
 */
package com.alvatix.task;

import android.content.Context;

import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.Deal2;
import com.alvatix.entity.GeoLocation;
import com.alvatix.entity.GroupItem;
import com.alvatix.entity.ListItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The deals and shops of a category around a place, or inside the map's visible bounds
 * (/alvatix/shop/search).
 */
public class ShopSearchTask {
	public static final String PATH = "/alvatix/shop/search";
	private final Context context;
	/**
	 * Null until a set…Query call, and execute dereferences it.
	 */
	private ApiRequest<Object[]> request;

	public ShopSearchTask(Context context) {
		this.context = context;
	}

	public void setNearbyQuery(long cityId, long categoryId, GeoLocation location) {
		request = newRequest(cityId, categoryId);
		// Without a location, only the city and category are sent.
		if (location != null) {
			request.put("lat", location.latitude);
			request.put("lng", location.longitude);
		}
	}

	/**
	 * Unlike the nearby location, topLeft and bottomRight are read without a null check.
	 */
	public void setBoundsQuery(long cityId, long categoryId, GeoLocation topLeft, GeoLocation bottomRight) {
		request = newRequest(cityId, categoryId);
		request.put("top", topLeft.latitude);
		request.put("left", topLeft.longitude);
		request.put("bottom", bottomRight.latitude);
		request.put("right", bottomRight.longitude);
	}

	@SuppressWarnings("unchecked")
	public Future<?> execute(final ShopSearchListener listener) {
		return request.executeAsync(new ApiListener<Object[]>() {
			@Override
			public void onSuccess(Object[] result) {
				// The indexes and element types must match what parse builds below (0 for deals, 1
				// for shop groups), or these unchecked casts fail.
				listener.onFound((List<Deal2>) result[0], (List<ListItem>) result[1]);
			}

			@Override
			public void onFailure(int errno, String message) {
				listener.onFailed(message);
			}
		});
	}

	private ApiRequest<Object[]> newRequest(long cityId, long categoryId) {
		ApiRequest<Object[]> r = new ApiRequest<Object[]>(context, PATH) {
			@Override
			protected Object[] parse(JSONObject data) {
				List<ListItem> shops = new ArrayList<ListItem>();
				JSONArray groups = data.optJSONArray("shops");
				// A missing "shops" array leaves the shop list empty.
				for (int i = 0; groups != null && i < groups.length(); i++) {
					JSONObject g = groups.optJSONObject(i);
					GroupItem group = new GroupItem(g.optLong("id"), g.optString("name"));
					// optDouble gives NaN when "lat" or "lng" is missing.
					group.latitude = g.optDouble("lat");
					group.longitude = g.optDouble("lng");
					JSONArray children = g.optJSONArray("children");
					for (int j = 0; children != null && j < children.length(); j++) {
						JSONObject c = children.optJSONObject(j);
						ListItem item = new ListItem(c.optLong("id"), c.optString("name"));
						item.latitude = c.optDouble("lat");
						item.longitude = c.optDouble("lng");
						// Shops nest one level under their group; a group without "children" stays
						// childless.
						group.children.add(item);
					}
					shops.add(group);
				}
				return new Object[] { Json.deals(data.optJSONArray("deals")), shops };
			}
		};
		r.put("city_id", cityId);
		r.put("category_id", categoryId);
		return r;
	}
}
