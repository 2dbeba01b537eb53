package com.alvatix.api;

import android.content.Context;
import com.alvatix.entity.Deal2;
import java.util.List;
import org.json.JSONObject;

/**
 * The deals of a list of ids in a city (/alvatix/deal/by_ids), in the order asked.
 */
public class DealsListRequest extends ApiRequest<List<Deal2>> {
	public static final String PATH = "/alvatix/deal/by_ids";

	public DealsListRequest(Context context) {
		super(context, PATH);
	}

	public void setParams(List<Long> ids, long cityId) {
		StringBuilder sb = new StringBuilder();
		for (Long id : ids) {
			sb.append(sb.length() == 0 ? "" : ",").append(id);
		}
		put("ids", sb);
		put("city_id", cityId);
	}

	@Override
	protected List<Deal2> parse(JSONObject data) {
		return Json.deals(data.optJSONArray("deals"));
	}
}
