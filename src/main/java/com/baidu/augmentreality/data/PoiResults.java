/*
 * Parses one POI search response into an error code, message, resource key, version code, optional
 * translated location and a list of PoiData. The payload is read only when err_code is 0;
 * otherwise only err_msg is taken. Each result object becomes a PoiData that shares the caller's
 * IndustryData.
 */
package com.baidu.augmentreality.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiResults {

	private static final String TAG = "PoiResults";

	/**
	 * Integer.MIN_VALUE stands for no err_code and counts as a failure, so a response without
	 * err_code has its results ignored.
	 */
	private int mErrorCode = Integer.MIN_VALUE;
	private String mErrorMsg;
	private LatLng mGeoTranslationLoc;
	private String mKey;
	private ArrayList<PoiData> mPoiDataList = new ArrayList<PoiData>();
	private String mVersionCode;
	private LatLng mLocation;

	public PoiResults(JSONObject json, IndustryData data, LatLng location) {
		this.mLocation = location;
		parseJson(json, data);
	}

	/**
	 * Leaves the location null, and a malformed string leaves the error code at Integer.MIN_VALUE.
	 */
	public PoiResults(String jsonString, IndustryData data) {
		try {
			JSONObject json = new JSONObject(jsonString);
			parseJson(json, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseJson(JSONObject json, IndustryData data) {
		try {
			if (json.has("err_code")) {
				mErrorCode = json.getInt("err_code");
			}
			if (mErrorCode == 0) {
				if (json.has("ar_key")) {
					mKey = json.getString("ar_key");
				}
				if (json.has("version_code")) {
					mVersionCode = json.getString("version_code");
				}
				if (json.has("geo_translation")) {
					// Both lat and lng are required here; a missing one throws, and because
					// results are read afterwards, no POIs are parsed.
					JSONObject geoTranslationJosnObject = json
							.getJSONObject("geo_translation");
					double lat = geoTranslationJosnObject
							.getDouble("lat");
					double lng = geoTranslationJosnObject
							.getDouble("lng");
					mGeoTranslationLoc = new LatLng(lat, lng);
				}
				if (json.has("results")) {
					JSONArray jsonArray = json
							.getJSONArray("results");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						PoiData poiData = new PoiData(jsonObject, data);
						mPoiDataList.add(poiData);
					}
				}
			} else {
				if (json.has("err_msg")) {
					mErrorMsg = json.getString("err_msg");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getErrCode() {
		return mErrorCode;
	}

	public String getErrMsg() {
		return mErrorMsg;
	}

	public LatLng getGeoTranlation() {
		return mGeoTranslationLoc;
	}

	public String getKey() {
		return mKey;
	}

	public LatLng getLocation() {
		return mLocation;
	}

	public ArrayList<PoiData> getPoiDataList() {
		return mPoiDataList;
	}

	public String getVersionCode() {
		return mVersionCode;
	}

	public void setLocation(LatLng location) {
		mLocation = location;
	}
}
