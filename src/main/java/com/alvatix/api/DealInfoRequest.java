package com.alvatix.api;

import android.content.Context;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.DealDetail;
import org.json.JSONObject;

/**
 * A deal's detail by id alone (/alvatix/deal/detail).
 */
public class DealInfoRequest extends ApiRequest<DealDetail> {
	public static final String PATH = "/alvatix/deal/detail";

	public DealInfoRequest(Context context) {
		super(context, PATH);
	}

	public void setDealId(long dealId) {
		put("deal_id", dealId);
	}

	@Override
	protected DealDetail parse(JSONObject data) {
		DealDetail detail = Json.detail(data, new DealDetail());
		// kept for the gallery's share and the description page
		AreaDatabase.saveDeal(context, detail.dealId, data.toString());
		return detail;
	}
}
