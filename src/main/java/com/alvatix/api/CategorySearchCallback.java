/*
 * Asks for one page of the user's orders in a given state and reads each entry of the answer's
 * "orders" array with Json.order, so each item's class follows its kind.
 */
package com.alvatix.api;

import android.content.Context;
import com.alvatix.entity.DealSource;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the user's orders of one state (/alvatix/order/list), for the voucher reminder.
 */
public class CategorySearchCallback extends ApiRequest<List<DealSource>> {
	public static final String PATH = "/alvatix/order/list";

	public CategorySearchCallback(Context context) {
		super(context, PATH);
	}

	public void setParams(long userId, String token, int state, int limit, int offset) {
		put("user_id", userId);
		put("token", token);
		put("state", state);
		put("limit", limit);
		put("offset", offset);
	}

	@Override
	protected List<DealSource> parse(JSONObject data) {
		List<DealSource> list = new ArrayList<DealSource>();
		JSONArray a = data.optJSONArray("orders");
		// A missing "orders" array yields an empty list rather than an error.
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(Json.order(a.optJSONObject(i)));
		}
		return list;
	}
}
