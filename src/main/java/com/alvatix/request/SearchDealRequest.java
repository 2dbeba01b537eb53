package com.alvatix.request;

import android.content.Context;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.DealSearchResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The deals of a city found for a keyword, and keywords recommended with them (/alvatix/search/deal).
 */
public class SearchDealRequest extends ApiRequest<DealSearchResult> {
	public static final String PATH = "/alvatix/search/deal";

	public SearchDealRequest(Context context) {
		super(context, PATH);
	}

	public void setParams(long cityId, String keyword) {
		put("city_id", cityId);
		put("keyword", keyword);
	}

	@Override
	protected DealSearchResult parse(JSONObject data) {
		DealSearchResult r = new DealSearchResult();
		r.getDeals().addAll(Json.deals(data.optJSONArray("deals")));
		JSONArray g = data.optJSONArray("recommend");
		for (int i = 0; g != null && i < g.length(); i++) {
			r.getRecommendGroups().add(g.optString(i));
		}
		return r;
	}
}
