/*
 * Holds the current query of a deal list and serves as the PageCallback of its PageLoader. Each
 * setter changes one part of the query and calls reload, which shows an optional dialog and
 * restarts the loader. The loader then calls loadPage, which builds the request from the fields as
 * they stand, caches the parsed deals and reports the page back. The first page also resets the
 * collected ids and feeds the raw answer to the DealDataManager.
 */
package com.alvatix.activity.list;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvatix.activity.DealListNearActivity;
import com.alvatix.activity.PageCallback;
import com.alvatix.activity.PageLoader;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.data.DealDataManager;
import com.alvatix.data.FilterItem;
import com.alvatix.entity.Catalog;
import com.alvatix.entity.DataResult;
import com.alvatix.entity.Deal2;
import com.alvatix.entity.GeoLocation;
import com.alvatix.entity.ListItem;
import com.alvatix.entity.SortOption;
import com.alvatix.manager.DealCache;
import com.alvatix.prefs.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The query of a deal list: city, category, area, sort order, radius (nearby lists: in metres, "0"
 * the whole city), filters
 * and the user's location. It loads the pages of its PageLoader from the server
 * (/alvatix/deal/list) and keeps the city's lists in its DealDataManager.
 */
public class DealQueryController implements PageCallback<Deal2> {
	public static final String PATH = "/alvatix/deal/list";
	static final int PAGE_SIZE = 20;
	private final Context context;
	private final PageLoader<Deal2> pageLoader;
	private final DealDataManager dataManager;
	private Catalog category;
	private GeoLocation location;
	private String locationText;
	private final String cityName;
	private ListItem area = SortOption.ALL;
	private FilterItem sortOrder = FilterItem.ORDER_DEFAULT;
	/**
	 * A null distance sends no distance parameter; the nearby screen starts it at "3000".
	 */
	private String distance;
	private String[] filterKeys = new String[0];
	private String[] filterValues = new String[0];
	/**
	 * Holds the ids of all deals loaded since the last first page, in list order.
	 */
	private final ArrayList<Long> dealIds = new ArrayList<Long>();
	/**
	 * Shown by reload, then dismissed by the next answer (success or failure) or by release.
	 */
	private ProgressDialog pendingDialog;
	/**
	 * The city id read at construction and at each loadPage; needsReload compares it with the
	 * stored one.
	 */
	private long cityId;
	private boolean released;

	public DealQueryController(Context context, PageLoader<Deal2> pageLoader, DealDataManager dataManager,
			Catalog category, GeoLocation location, String cityName) {
		this.context = context;
		this.pageLoader = pageLoader;
		// A null data manager is replaced, so getDataManager never returns null.
		this.dataManager = dataManager == null ? new DealDataManager() : dataManager;
		this.category = category == null ? Catalog.ALL : category;
		this.location = location;
		this.cityName = cityName;
		this.cityId = PrefsHelper.getCityId(prefs());
		if (context instanceof DealListNearActivity) {
			// The nearby list starts nearest first within 3 km.
			sortOrder = FilterItem.ORDER_DISTANCE;
			distance = "3000";
		}
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The request of one page with the query as it stands. */
	final ApiRequest<JSONObject> pageRequest(int page) {
		ApiRequest<JSONObject> r = new ApiRequest<JSONObject>(context, PATH) {
			@Override
			protected JSONObject parse(JSONObject data) {
				return data;
			}
		};
		SharedPreferences prefs = prefs();
		// The city comes from preferences at request time, not from the cityId field.
		r.params.put("city_id", String.valueOf(PrefsHelper.getCityId(prefs)));
		// Category and area are sent only when their id is above 0; otherwise the server gets no
		// such parameter.
		if (category != null && category.getId() > 0) {
			r.params.put("category_id", String.valueOf(category.getId()));
		}
		if (area != null && area.id > 0) {
			r.params.put("area_id", String.valueOf(area.id));
		}
		r.params.put("sort", sortOrder.value);
		if (distance != null) {
			r.params.put("distance", distance);
		}
		if (location != null) {
			r.params.put("lat", String.valueOf(location.latitude));
			r.params.put("lng", String.valueOf(location.longitude));
		}
		// Keys and values pair by index, and extra entries in the longer array and pairs with a
		// null side are skipped. For example, keys ["a","b"] with values ["1"] send only
		// filter_a=1.
		for (int i = 0; i < filterKeys.length && i < filterValues.length; i++) {
			if (filterKeys[i] != null && filterValues[i] != null) {
				r.params.put("filter_" + filterKeys[i], filterValues[i]);
			}
		}
		r.params.put("page", String.valueOf(page));
		r.params.put("page_size", String.valueOf(PAGE_SIZE));
		return r;
	}

	@Override
	public void loadPage(final PageLoader<Deal2> loader, final int page) {
		// Recorded before the request, so needsReload compares against the city this page was
		// asked for.
		cityId = PrefsHelper.getCityId(prefs());
		pageRequest(page).submit(new ApiListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data) {
				// The dialog is dismissed even after release, so it is not left on screen.
				dismissDialog();
				if (released) {
					return;
				}
				List<Deal2> deals = new ArrayList<Deal2>();
				JSONArray arr = data.optJSONArray("deals");
				for (int i = 0; arr != null && i < arr.length(); i++) {
					Deal2 d = Deal2.fromJson(arr.optJSONObject(i));
					// Worked example: page 0, i 5 gives 5/20 = 0; page 1, i 3 gives 23/20 = 1;
					// page 4 gives 4, capped at 2. An answer of more than 20 deals pushes later
					// ones one higher.
					d.source = Math.min(2, (page * PAGE_SIZE + i) / PAGE_SIZE);
					deals.add(d);
					DealCache.getInstance().put(d);
				}
				// A first page starts a new list, so the old ids are cleared and the data manager
				// is updated from this answer.
				if (page == 0) {
					dealIds.clear();
					dataManager.update(data);
				}
				for (Deal2 d : deals) {
					dealIds.add(d.dealId);
				}
				// Without total the size of this page is used, and has_more defaults to false.
				loader.onPageLoaded(page, new DataResult<Deal2>(deals, data.optInt("total", deals.size()),
						data.optBoolean("has_more", false)));
			}

			@Override
			public void onFailure(int errno, String message) {
				dismissDialog();
				if (!released) {
					loader.onPageFailed(page, message);
				}
			}
		});
	}

	private void dismissDialog() {
		if (pendingDialog != null) {
			pendingDialog.dismiss();
			pendingDialog = null;
		}
	}

	/** Reloads the first page behind the dialog (null: none). */
	public void reload(ProgressDialog dialog) {
		pendingDialog = dialog;
		if (dialog != null) {
			dialog.show();
		}
		pageLoader.reload(false);
	}

	/** The result of the filter screen: its category, keys and values. */
	public void applyFilter(long catalogId, String[] keys, String[] values, ProgressDialog dialog) {
		// Null arrays become empty, so pageRequest can read their lengths.
		filterKeys = keys == null ? new String[0] : keys;
		filterValues = values == null ? new String[0] : values;
		reload(dialog);
	}

	public void setCategory(Catalog category, ProgressDialog dialog) {
		this.category = category;
		filterKeys = new String[0];
		filterValues = new String[0];
		reload(dialog);
	}

	public void setArea(ListItem area, ProgressDialog dialog) {
		this.area = area == null ? SortOption.ALL : area;
		reload(dialog);
	}

	public void setSortOrder(FilterItem order, ProgressDialog dialog) {
		this.sortOrder = order;
		reload(dialog);
	}

	public void setDistance(String distance, ProgressDialog dialog) {
		this.distance = distance;
		reload(dialog);
	}

	/** A new location: nearby and distance-sorted lists load again from it. */
	public void updateLocation(String text, GeoLocation location) {
		this.locationText = text;
		// first is taken before the assignment, so it is true only if no location was known yet.
		boolean first = this.location == null;
		if (location != null) {
			this.location = location;
		}
		// A reload happens only for a non-null location, and only when it is the first one or the
		// list uses it through distance sort or a radius. For example, with default sort, no
		// radius and a known location, the location is stored but nothing reloads.
		if (location != null && (first || sortOrder == FilterItem.ORDER_DISTANCE || distance != null)) {
			pageLoader.reload(false);
		}
	}

	/** The city changed since this list loaded: it should load again. */
	public boolean needsReload() {
		// True after a city switch seen in preferences or flagged in the shared static
		// PrefsHelper.cityChanged.
		return cityId != PrefsHelper.getCityId(prefs()) || PrefsHelper.cityChanged;
	}

	public void clearReload() {
		// Clears the shared flag, takes the new city, resets area and filters, then reloads;
		// category and sort order are kept.
		PrefsHelper.cityChanged = false;
		cityId = PrefsHelper.getCityId(prefs());
		area = SortOption.ALL;
		filterKeys = new String[0];
		filterValues = new String[0];
		pageLoader.reload(false);
	}

	public void release() {
		// After this, answers from requests still in flight are not passed to the loader.
		released = true;
		dismissDialog();
	}

	public DealDataManager getDataManager() {
		return dataManager;
	}

	public DealDataManager getFilterData() {
		return dataManager;
	}

	public Catalog getCatalog() {
		return category;
	}

	public Catalog getCategory() {
		return category;
	}

	public ListItem getArea() {
		return area;
	}

	public FilterItem getSortOrder() {
		return sortOrder;
	}

	public String getDistance() {
		return distance;
	}

	public String[] getFilterKeys() {
		return filterKeys;
	}

	public String[] getFilterValues() {
		return filterValues;
	}

	public ArrayList<Long> getDealIds() {
		return dealIds;
	}

	public GeoLocation getLocation() {
		return location;
	}

	public String getLocationText() {
		return locationText;
	}

	public String getCityName() {
		return cityName;
	}
}
