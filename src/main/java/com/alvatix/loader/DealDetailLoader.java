package com.alvatix.loader;

import android.content.Context;

import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.BranchInfo;

import org.json.JSONObject;

/**
 * Loads a deal's detail as a branch shows it (/alvatix/deal/detail, with the cinema for film
 * deals); the callback may be given after it is sent.
 */
public class DealDetailLoader extends ApiRequest<BranchInfo> {
	public static final String PATH = "/alvatix/deal/detail";

	public DealDetailLoader(Context context) {
		super(context, PATH);
	}

	public void load(long dealId, long userId, long cinemaId) {
		put("deal_id", dealId);
		put("user_id", userId);
		put("cinema_id", cinemaId);
		submitLater();
	}

	public void setCallback(ApiListener<? super BranchInfo> callback) {
		setLater(callback);
	}

	@Override
	protected BranchInfo parse(JSONObject data) {
		BranchInfo b = Json.branch(data, data.optLong("deal_id"));
		AreaDatabase.saveDeal(context, b.dealId, data.toString());
		return b;
	}
}
