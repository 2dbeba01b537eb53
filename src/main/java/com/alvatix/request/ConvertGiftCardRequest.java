package com.alvatix.request;

import android.content.Context;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.GiftCard;
import org.json.JSONObject;

/**
 * Adds a gift card by its number to the account, checked against the deal to pay (/alvatix/giftcard/convert).
 */
public class ConvertGiftCardRequest extends ApiRequest<GiftCard> {
	public static final String PATH = "/alvatix/giftcard/convert";

	public ConvertGiftCardRequest(Context context) {
		super(context, PATH);
	}

	public void setParams(long userId, String token, String number, long dealId, double price) {
		put("user_id", userId);
		put("token", token);
		put("card_no", number);
		put("deal_id", dealId);
		put("price", price);
	}

	@Override
	protected GiftCard parse(JSONObject data) {
		return Json.giftCard(data);
	}
}
