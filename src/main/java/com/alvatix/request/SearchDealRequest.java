/*
 * Searches a city's deals for a keyword; the matches and each recommended group are read the same
 * way, as Deal objects copied from the Deal2 values the shared parser returns.
 */
package com.alvatix.request;

import android.content.Context;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.Deal;
import com.alvatix.entity.Deal2;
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
		addDeals(r, data.optJSONArray("deals"));
		JSONArray g = data.optJSONArray("recommend");
		for (int i = 0; g != null && i < g.length(); i++) {
			// Each group is its own DealSearchResult holding only deals; its own recommend groups
			// stay empty.
			DealSearchResult group = new DealSearchResult();
			addDeals(group, g.optJSONObject(i).optJSONArray("deals"));
			r.getRecommendGroups().add(group);
		}
		return r;
	}

	private static void addDeals(DealSearchResult r, JSONArray a) {
		for (Deal2 d : Json.deals(a)) {
			// Every Deal2 is copied into a fresh Deal, because the result lists take Deal objects.
			Deal deal = new Deal();
			deal.copyFrom(d);
			r.getDeals().add(deal);
		}
	}
}
