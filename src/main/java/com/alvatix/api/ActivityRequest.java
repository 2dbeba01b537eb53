package com.alvatix.api;

import android.content.Context;
import com.alvatix.entity.PushDeal;
import org.json.JSONObject;

/**
 * The app's current event in the city, shown as a notice (/alvatix/push/activity); null when none.
 */
public class ActivityRequest extends ApiRequest<PushDeal> {
	public static final String PATH = "/alvatix/push/activity";

	public ActivityRequest(Context context) {
		super(context, PATH);
	}

	public void setParams(long cityId) {
		put("city_id", cityId);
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
