/*
 * Builds one point of interest from a search-result JSON object and keeps its fields in typed
 * form. Construction first copies the first view info from the given IndustryData. parseJson then
 * pulls out the location, three resource fields and the detail block, removing each from the
 * caller's JSONObject so only the leftover top-level entries reach the others map. findValue later
 * searches the others map, the detail map and the first groupon event, in that order. The extra
 * info starts empty and is filled by other code; the static comparator sorts by its distance
 * field.
 */
package com.baidu.augmentreality.data;

import com.baidu.augmentreality.util.ARLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiData implements Serializable {
	private static final long serialVersionUID = -2620169743436106069L;
	public static final String POI_LAT = "lat";
	public static final String POI_LNG = "lng";
	public static final String POI_DETAIL = "detail_info";
	public static final String POI_GROUPON_EVENTS = "groupon_events";
	public static final String POI_LOCATION = "location";
	/**
	 * Orders POIs by ascending fDistToCenter in their extra info, e.g. 12.5 before 40.0; an extra
	 * info nobody has filled compares as 0.0.
	 */
	public static Comparator<PoiData> mComparator = new Comparator<PoiData>() {
		@Override
		public int compare(PoiData lhs, PoiData rhs) {
			return Double.compare(lhs.mExtraInfo.fDistToCenter, rhs.mExtraInfo.fDistToCenter);
		}

	};
	private static final String TAG = "PoiData";

	private Detail mDetail;

	private Hashtable<String, String> mOthersMap;

	/**
	 * Created with the object, unlike the parsed fields, so a new POI already has extra info to
	 * sort on.
	 */
	private PoiExtraInfo mExtraInfo = new PoiExtraInfo();
	private IndustryData.ViewInfo mFirstViewInfo;
	private IndustryData.ViewInfo mSecondViewInfo;

	private LatLng mLocation;

	public PoiData(IndustryData data) {
		// Copies key, version code and URL into a new ViewInfo with 1 as its first argument, so
		// this POI holds its own object, not the one inside IndustryData.
		mFirstViewInfo = new IndustryData.ViewInfo(1, data.getFirstViewInfo().mKey, data
				.getFirstViewInfo().mVersionCode, data.getFirstViewInfo().mUrl);
	}

	public PoiData(JSONObject jsonObject, IndustryData data) {
		this(data);
		parseJson(jsonObject);
	}

	/**
	 * A malformed string is only printed, leaving the POI with just the first view info and the
	 * extra info.
	 */
	public PoiData(String jsonString, IndustryData data) {
		this(data);
		try {
			parseJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseJson(JSONObject json) {
		ARLog.i(" " + json.toString());

		mOthersMap = new Hashtable<String, String>();

		try {
			if (json.has(POI_LOCATION)) {
				JSONObject locationObj = json.getJSONObject(POI_LOCATION);
				// Double.MAX_VALUE marks a missing coordinate; the location is set only when both
				// lat and lng were read, so a block with only lat leaves it null.
				double lat = Double.MAX_VALUE;
				if (locationObj.has(POI_LAT)) {
					lat = locationObj.getDouble(POI_LAT);
				}
				double lng = Double.MAX_VALUE;
				if (locationObj.has(POI_LNG)) {
					lng = locationObj.getDouble(POI_LNG);
				}

				if (lat != Double.MAX_VALUE && lng != Double.MAX_VALUE) {
					mLocation = new LatLng(lat, lng);
				}

				// Removing handled keys here and below keeps them out of the others map built at
				// the end; the removal changes the caller's JSONObject.
				json.remove(POI_LOCATION);
			}

			String key = null;
			if (json.has("ar_key")) {
				key = json.getString("ar_key");
				json.remove("ar_key");
			}
			String versionCode = null;
			if (json.has("version_code")) {
				versionCode = json.getString("version_code");
				json.remove("version_code");
			}
			String url = null;
			if (json.has("ar_resource")) {
				url = json.getString("ar_resource");
				json.remove("ar_resource");
			}
			// Built even when all three keys are absent, in which case each value is null.
			mSecondViewInfo = new IndustryData.ViewInfo(2, key, versionCode, url);

			if (json.has(POI_DETAIL)) {
				JSONObject detailInfo = json.getJSONObject(POI_DETAIL);
				mDetail = new Detail(detailInfo);
				json.remove(POI_DETAIL);
			}

			// Only String and JSONArray values are kept, arrays as their JSON text; numbers,
			// booleans and nested objects are dropped.
			Iterator<String> iterator = json.keys();
			while (iterator.hasNext()) {
				String str_key = iterator.next();
				Object value = json.get(str_key);
				if (value instanceof String) {
					mOthersMap.put(str_key, (String) value);
				} else if (value instanceof JSONArray) {
					mOthersMap.put(str_key, ((JSONArray) value).toString());
				}
			}
		} catch (JSONException e) {
			// A JSONException stops parsing where it happened, so fields handled earlier stay set
			// and later ones stay as they were.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first hit in a fixed order: top-level leftovers, then detail fields, then only
	 * the first groupon event; a key in both the others map and the detail map yields the
	 * others-map value. Returns null when no source has the key.
	 */
	public String findValue(String key) {
		if (getDic().containsKey(key)) {
			return this.getDic().get(key);
		}
		if (getDetail().getDetailMap().containsKey(key)) {
			return this.getDetail().getDetailMap().get(key);
		}
		List<Hashtable<String, String>> grouponEvents = this.getDetail()
				.getGrouponEvents();
		if (grouponEvents != null && grouponEvents.size() > 0) {
			Hashtable<String, String> grouponEvent = grouponEvents.get(0);
			if (grouponEvent.containsKey(key)) {
				return grouponEvent.get(key);
			}
		}
		return null;
	}

	public Detail getDetail() {
		return mDetail;
	}

	public Hashtable<String, String> getDic() {
		return mOthersMap;
	}

	public PoiExtraInfo getExtra() {
		return mExtraInfo;
	}

	public PoiExtraInfo getExtraInfo() {
		return mExtraInfo;
	}

	public IndustryData.ViewInfo getFirstViewInfo() {
		return mFirstViewInfo;
	}

	public LatLng getLocation() {
		return mLocation;
	}

	public IndustryData.ViewInfo getSecondViewInfo() {
		return mSecondViewInfo;
	}

	public void setDetail(Detail detail) {
		mDetail = detail;
	}

	public void setDic(Hashtable<String, String> dic) {
		mOthersMap = dic;
	}

	public void setExtraInfo(PoiExtraInfo info) {
		mExtraInfo = info;
	}

	public void setFirstVIewInfo(IndustryData.ViewInfo info) {
		mFirstViewInfo = info;
	}

	public void setLocation(LatLng location) {
		mLocation = location;
	}

	public void setSecondViewInfo(IndustryData.ViewInfo info) {
		mSecondViewInfo = info;
	}

	/**
	 * Holds the detail_info block: groupon_events becomes a list of string maps, one per array
	 * element, and every other key goes into a flat map.
	 */
	public static class Detail implements Serializable {

		private static final long serialVersionUID = 8688605954801267226L;
		private Hashtable<String, String> mDetailMap;
		private List<Hashtable<String, String>> mGrouponEvents;

		/**
		 * Leaves both collections null; only the JSON constructor or the setters create them.
		 */
		public Detail() {
		}

		public Detail(JSONObject json) {
			try {
				mDetailMap = new Hashtable<String, String>();
				mGrouponEvents = new ArrayList<Hashtable<String, String>>();

				Iterator<String> iterator = json.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					if (key.equals(POI_GROUPON_EVENTS)) {
						JSONArray grouponJsons = json
								.getJSONArray(POI_GROUPON_EVENTS);
						for (int i = 0; grouponJsons != null
								&& i < grouponJsons.length(); i++) {
							Hashtable<String, String> grouponEvents = new Hashtable<String, String>();
							JSONObject grouponEvent = grouponJsons
									.getJSONObject(i);
							Iterator<String> grouponKeys = grouponEvent.keys();
							while (grouponKeys.hasNext()) {
								String grouponKey = grouponKeys.next();
								Object value = grouponEvent.get(grouponKey);
								if (value instanceof String) {
									grouponEvents.put(grouponKey,
											(String) value);
								}
							}
							mGrouponEvents.add(grouponEvents);
						}
					} else {

						Object value = json.get(key);
						if (value instanceof String) {
							mDetailMap.put(key, (String) value);
						} else if (value instanceof Integer) {
							mDetailMap.put(key, String.valueOf(value));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public Hashtable<String, String> getDetailMap() {
			return mDetailMap;
		}

		public List<Hashtable<String, String>> getGrouponEvents() {
			return mGrouponEvents;
		}

		public void setDetailMap(Hashtable<String, String> map) {
			mDetailMap = map;
		}

		public void setGrouponEvents(List<Hashtable<String, String>> events) {
			mGrouponEvents = events;
		}
	}

}
