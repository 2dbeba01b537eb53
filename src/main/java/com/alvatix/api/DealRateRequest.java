/*
 * Fetches the orders that wait for a rating, for the user given by id and token; each is read by
 * Json.order, so its class follows its kind.
 */
package com.alvatix.api;

import android.content.Context;
import com.alvatix.entity.DealSource;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's orders that wait for a rating (/alvatix/order/to_rate), for the reminder.
 */
public class DealRateRequest extends ApiRequest<List<DealSource>> {
	public static final String PATH = "/alvatix/order/to_rate";

	public DealRateRequest(Context context) {
		super(context, PATH);
	}

	public void setParams(long userId, String token) {
		put("user_id", userId);
		put("token", token);
	}

	@Override
	protected List<DealSource> parse(JSONObject data) {
		List<DealSource> list = new ArrayList<DealSource>();
		JSONArray a = data.optJSONArray("orders");
		// Without an "orders" array the result is an empty list, and the listener still gets
		// onSuccess, with nothing in it.
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(Json.order(a.optJSONObject(i)));
		}
		return list;
	}
}
