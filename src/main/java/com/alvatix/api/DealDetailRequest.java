package com.alvatix.api;

import android.content.Context;
import com.alvatix.entity.DealDetail;
import org.json.JSONObject;

/**
 * A deal's detail in a city (/alvatix/deal/detail); method names how it is shown.
 */
public class DealDetailRequest extends ApiRequest<DealDetail> {
	public static final String PATH = "/alvatix/deal/detail";

	public DealDetailRequest(Context context) {
		super(context, PATH);
	}

	public void setParams(long dealId, long cityId, String method) {
		put("deal_id", dealId);
		put("city_id", cityId);
		put("method", method);
	}

	@Override
	protected DealDetail parse(JSONObject data) {
		return Json.detail(data, new DealDetail());
	}
}
