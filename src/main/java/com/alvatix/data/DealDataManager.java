/*
 * Turns the side lists of a deal list answer into a category tree, districts with their business
 * areas, filters and banners, and hands out copies of them. update is the only writer, and it and
 * every getter hold the object's lock, so a reader never sees a list cleared halfway.
 */
package com.alvatix.data;

import com.alvatix.entity.AdInfo;
import com.alvatix.entity.Catalog;
import com.alvatix.entity.DealFilter;
import com.alvatix.entity.FilterItem;
import com.alvatix.entity.GroupItem;
import com.alvatix.entity.ListItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What a deal list answer says besides its deals: the category tree, the districts with their
 * business areas, the filters and the banners of the city. Each first page replaces them.
 */
public class DealDataManager {
	private Catalog rootCatalog;
	private final List<ListItem> districts = new ArrayList<ListItem>();
	/**
	 * Every business area of every district, in answer order; these are the same objects as the
	 * districts' children.
	 */
	private final List<ListItem> businessAreas = new ArrayList<ListItem>();
	private final ArrayList<DealFilter> filters = new ArrayList<DealFilter>();
	private final List<AdInfo> banners = new ArrayList<AdInfo>();

	/** Takes the lists of a first-page answer (missing lists leave the old ones). */
	public synchronized void update(JSONObject data) {
		JSONArray cats = data.optJSONArray("categories");
		if (cats != null) {
			// The tree is built aside and set at the end, so a reader never gets a half-built one;
			// ALL always comes first under the root.
			Catalog root = new Catalog(Catalog.ROOT.id, Catalog.ROOT.name, -1);
			root.addSubCatalog(Catalog.ALL);
			List<Catalog> all = new ArrayList<Catalog>();
			for (int i = 0; i < cats.length(); i++) {
				JSONObject o = cats.optJSONObject(i);
				all.add(new Catalog(o.optLong("id"), o.optString("name"), o.optLong("parent_id")));
			}
			// Linking runs after every node exists, so a child may come before its parent in the
			// answer. A child goes under each node with its parent id, and one whose parent is
			// missing is left out of the tree.
			for (Catalog c : all) {
				if (c.parentId == 0) {
					root.addSubCatalog(c);
				} else {
					for (Catalog p : all) {
						if (p.id == c.parentId) {
							p.addSubCatalog(c);
						}
					}
				}
			}
			rootCatalog = root;
		}
		JSONArray dist = data.optJSONArray("districts");
		if (dist != null) {
			districts.clear();
			businessAreas.clear();
			// The whole-city entry stays first, and the districts follow in answer order.
			districts.add(ListItem.DEFAULT);
			for (int i = 0; i < dist.length(); i++) {
				JSONObject o = dist.optJSONObject(i);
				GroupItem g = new GroupItem(o.optLong("id"), o.optString("name"));
				g.latitude = o.optDouble("lat", 0);
				g.longitude = o.optDouble("lng", 0);
				JSONArray areas = o.optJSONArray("areas");
				if (areas != null) {
					for (int j = 0; j < areas.length(); j++) {
						JSONObject a = areas.optJSONObject(j);
						ListItem it = new ListItem(a.optLong("id"), a.optString("name"));
						it.latitude = a.optDouble("lat", 0);
						it.longitude = a.optDouble("lng", 0);
						g.children.add(it);
						businessAreas.add(it);
					}
				}
				districts.add(g);
			}
		}
		JSONArray fs = data.optJSONArray("filters");
		if (fs != null) {
			filters.clear();
			for (int i = 0; i < fs.length(); i++) {
				JSONObject o = fs.optJSONObject(i);
				DealFilter f = new DealFilter();
				f.key = o.optString("key");
				f.name = o.optString("name");
				f.type = o.optInt("type");
				f.items = new ArrayList<FilterItem>();
				JSONArray items = o.optJSONArray("items");
				// A filter without items gets an empty list, not null.
				for (int j = 0; items != null && j < items.length(); j++) {
					FilterItem it = new FilterItem();
					it.name = items.optJSONObject(j).optString("name");
					it.value = items.optJSONObject(j).optInt("value");
					f.items.add(it);
				}
				filters.add(f);
			}
		}
		JSONArray bs = data.optJSONArray("banners");
		if (bs != null) {
			banners.clear();
			for (int i = 0; i < bs.length(); i++) {
				AdInfo ad = new AdInfo();
				ad.url = bs.optJSONObject(i).optString("image_url");
				ad.startTime = bs.optJSONObject(i).optLong("start_time");
				// Without end_time the banner's window never closes; a missing start_time gives 0,
				// so the window is open from the start.
				ad.endTime = bs.optJSONObject(i).optLong("end_time", Long.MAX_VALUE);
				banners.add(ad);
			}
		}
	}

	/** The category tree; before the first answer, only "all". */
	public synchronized Catalog getRootCatalog() {
		// Before the first answer with categories, each call builds a new root holding only ALL,
		// so two calls give different objects.
		if (rootCatalog == null) {
			Catalog root = new Catalog(Catalog.ROOT.id, Catalog.ROOT.name, -1);
			root.addSubCatalog(Catalog.ALL);
			return root;
		}
		return rootCatalog;
	}

	/** The districts (a GroupItem each, with its business areas), "whole city" first. */
	public synchronized List<ListItem> getDistricts() {
		// A copy, so callers may change the list freely; the items themselves are shared.
		return new ArrayList<ListItem>(districts);
	}

	public synchronized List<ListItem> getBusinessAreas() {
		return new ArrayList<ListItem>(businessAreas);
	}

	public synchronized ArrayList<DealFilter> getFilters() {
		return new ArrayList<DealFilter>(filters);
	}

	public synchronized List<AdInfo> getBannerData() {
		return new ArrayList<AdInfo>(banners);
	}
}
