package com.alvatix.api;

import android.content.Context;
import com.alvatix.entity.PushDeal;
import org.json.JSONObject;

/**
 * The deal the server pushes to the city's users (/alvatix/push/deal), checked against a signature of the user's place; null when none.
 */
public class DealResultHandler extends ApiRequest<PushDeal> {
	public static final String PATH = "/alvatix/push/deal";

	public DealResultHandler(Context context) {
		super(context, PATH);
	}

	public void setParams(long cityId, long userId, String locationSignature) {
		put("city_id", cityId);
		put("user_id", userId);
		put("signature", locationSignature);
	}

	@Override
	protected PushDeal parse(JSONObject data) {
		if (!data.has("deal_id")) {
			return null;
		}
		PushDeal p = new PushDeal();
		p.dealId = data.optLong("deal_id");
		p.title = data.optString("title");
		p.content = data.optString("content");
		return p;
	}
}
