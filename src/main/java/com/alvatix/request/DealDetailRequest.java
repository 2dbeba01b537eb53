/*
 * Builds the buy_info request from the user's name, token, deal and city, sends it once a listener
 * is given, and turns the answer into a BuyInfo whose missing fields fall back to fixed defaults.
 */
package com.alvatix.request;

import android.content.Context;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.BuyInfo;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the buy screen needs of a deal (/alvatix/deal/buy_info): options, limits, stock, shipping, the default address. It is sent when its listener is given.
 */
public class DealDetailRequest extends ApiRequest<BuyInfo> {
	public static final String PATH = "/alvatix/deal/buy_info";

	public DealDetailRequest(Context context) {
		super(context, PATH);
	}

	public void setParams(String userName, String token, long dealId, String cityId) {
		put("user_name", userName);
		put("token", token);
		put("deal_id", dealId);
		put("city_id", cityId);
	}

	/**
	 * Calling this submits the request, so setParams has to come before it.
	 */
	public void setListener(ApiListener<? super BuyInfo> listener) {
		submit(listener);
	}

	@Override
	protected BuyInfo parse(JSONObject data) {
		BuyInfo b = new BuyInfo();
		JSONArray a = data.optJSONArray("options");
		for (int i = 0; a != null && i < a.length(); i++) {
			b.options.add(Json.option(a.optJSONObject(i)));
		}
		b.multiSelect = data.optBoolean("multi_select");
		// Missing keys give selectable true and a minimum buy count of 1, while the other counts
		// fall to 0.
		b.selectable = data.optBoolean("selectable", true);
		b.stock = data.optInt("stock");
		b.maxPerUser = data.optInt("max_per_user");
		b.minBuyCount = data.optInt("min_buy_count", 1);
		b.needShipping = data.optBoolean("need_shipping");
		// Only the value 1 sets invoiceMode; 0, 2 or a missing key all give false.
		b.invoiceMode = data.optInt("invoice_mode") == 1;
		JSONObject addr = data.optJSONObject("default_address");
		b.defaultAddress = addr == null ? null : Json.address(addr);
		return b;
	}
}
