/*
 * Sends the user, token, deal and price, and reads the answer's cards array into a list of
 * GiftCard in the server's order.
 */
package com.alvatix.request;

import android.content.Context;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.GiftCard;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's gift cards that can pay a deal at a price (/alvatix/giftcard/usable).
 */
public class GiftCardListRequest extends ApiRequest<List<GiftCard>> {
	public static final String PATH = "/alvatix/giftcard/usable";

	public GiftCardListRequest(Context context) {
		super(context, PATH);
	}

	public void setParams(long userId, String token, long dealId, double price) {
		put("user_id", userId);
		put("token", token);
		put("deal_id", dealId);
		put("price", price);
	}

	@Override
	protected List<GiftCard> parse(JSONObject data) {
		List<GiftCard> list = new ArrayList<GiftCard>();
		JSONArray a = data.optJSONArray("cards");
		// A missing cards array ends the loop at once and gives an empty list rather than null, so
		// callers can iterate the result without a check.
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(Json.giftCard(a.optJSONObject(i)));
		}
		return list;
	}
}
