/*
 * Sends the city id and returns the answer's keywords as strings, in the order the server gives
 * them.
 */
package com.alvatix.request;

import android.content.Context;
import com.alvatix.api.ApiRequest;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The keywords searched most in a city (/alvatix/search/hot).
 */
public class HistoryRequest extends ApiRequest<List<String>> {
	public static final String PATH = "/alvatix/search/hot";

	public HistoryRequest(Context context) {
		super(context, PATH);
	}

	public void setParams(long cityId) {
		put("city_id", cityId);
	}

	@Override
	protected List<String> parse(JSONObject data) {
		List<String> list = new ArrayList<String>();
		JSONArray a = data.optJSONArray("keywords");
		// No keywords array gives an empty list; optString turns a number such as 42 into "42".
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.optString(i));
		}
		return list;
	}
}
