/*
 * Sends one page of the account's history and turns the answer into a list of orders. load puts
 * the user id, token, offset and limit into the request before submitLater, and setCallback passes
 * the listener to setLater. parse reads each entry of the answer's "orders" array into a new
 * Order.
 */
package com.alvatix.loader;

import android.content.Context;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.Order;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the account's money history, one order a line (/alvatix/account/history).
 */
public class OrderListLoader extends ApiRequest<List<Order>> {
	public static final String PATH = "/alvatix/account/history";

	public OrderListLoader(Context context) {
		super(context, PATH);
	}

	public void load(long userId, String token, int offset, int limit) {
		put("user_id", userId);
		put("token", token);
		put("offset", offset);
		put("limit", limit);
		submitLater();
	}

	public void setCallback(ApiListener<? super List<Order>> callback) {
		setLater(callback);
	}

	@Override
	protected List<Order> parse(JSONObject data) {
		List<Order> list = new ArrayList<Order>();
		JSONArray a = data.optJSONArray("orders");
		// A missing "orders" array gives an empty list. For each entry, id and orderId both take
		// order_id, and amount falls back to 0 when the entry has no amount.
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			Order r = new Order();
			r.id = o.optLong("order_id");
			r.orderId = r.id;
			r.dealId = o.optLong("deal_id");
			r.title = o.optString("title");
			r.createTime = o.optLong("create_time");
			r.amount = o.optDouble("amount", 0);
			r.status = o.optInt("status");
			list.add(r);
		}
		return list;
	}
}
