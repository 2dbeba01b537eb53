/*
 * Asks for waiting push notices, with ntp sent as 1 or 0, and parse turns the answer's notices
 * array into a list of PushDeal holding deal id, title and content.
 */
package com.alvatix.api;

import android.content.Context;
import com.alvatix.entity.PushDeal;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The push notices waiting (/alvatix/push/data); ntp asks for the timed ones.
 */
public class PushDataRequest extends ApiRequest<List<PushDeal>> {
	public static final String PATH = "/alvatix/push/data";

	public PushDataRequest(Context context, boolean ntp) {
		super(context, PATH);
		put("ntp", ntp ? 1 : 0);
	}

	@Override
	protected List<PushDeal> parse(JSONObject data) {
		List<PushDeal> list = new ArrayList<PushDeal>();
		// A missing notices array ends the loop at once, giving an empty list rather than null.
		JSONArray a = data.optJSONArray("notices");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			PushDeal p = new PushDeal();
			p.dealId = o.optLong("deal_id");
			p.title = o.optString("title");
			p.content = o.optString("content");
			list.add(p);
		}
		return list;
	}
}
