package com.alvatix.api;

import android.content.Context;

import com.alvatix.entity.LogisticUnitResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The way of a parcel by company and tracking number (/alvatix/logistic): its steps, newest first.
 */
public class LogisticRequest extends ApiRequest<LogisticUnitResult> {
	public static final String PATH = "/alvatix/logistic";

	public LogisticRequest(Context context, String companyId, String trackingNumber, boolean web) {
		super(context, PATH);
		put("com", companyId);
		put("nu", trackingNumber);
		put("web", web ? 1 : 0);
	}

	/** The address the query goes to, for showing in a page. */
	public String buildUrl() {
		StringBuilder sb = new StringBuilder(PATH).append('?');
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		return sb.substring(0, sb.length() - 1);
	}

	/** Runs the query (of buildUrl, with more parameters when given). */
	public void execute(String url, Map<String, String> more, ApiListener<? super LogisticUnitResult> listener) {
		if (more != null) {
			params.putAll(more);
		}
		submit(listener);
	}

	@Override
	protected LogisticUnitResult parse(JSONObject data) {
		LogisticUnitResult r = new LogisticUnitResult();
		r.company = data.optString("company");
		r.trackingNumber = data.optString("nu");
		JSONArray a = data.optJSONArray("steps");
		for (int i = 0; a != null && i < a.length(); i++) {
			LogisticUnitResult.LogisticUnit u = new LogisticUnitResult.LogisticUnit();
			u.time = a.optJSONObject(i).optString("time");
			u.content = a.optJSONObject(i).optString("content");
			r.units.add(u);
		}
		return r;
	}
}
