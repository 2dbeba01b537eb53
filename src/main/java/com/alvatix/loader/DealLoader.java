package com.alvatix.loader;

import android.content.Context;

import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.BranchInfo;

import org.json.JSONObject;

/**
 * Loads a deal's detail (/alvatix/deal/detail) and keeps the answer in the local database; the
 * callback (given before or after load) hears start, success or failure, and end.
 */
public class DealLoader extends ApiRequest<BranchInfo> {
	public static final String PATH = "/alvatix/deal/detail";
	private DealLoadCallback callback;

	public DealLoader(Context context) {
		super(context, PATH);
	}

	/** Loads the deal (for the city or user given, and the way it is shown). */
	public void load(long dealId, long cityId, String method) {
		put("deal_id", dealId);
		put("city_id", cityId);
		put("method", method);
	}

	public void setCallback(DealLoadCallback callback) {
		this.callback = callback;
		execute(callback);
	}

	public void execute(final DealLoadCallback callback) {
		this.callback = callback;
		callback.onLoadStart();
		submit(new ApiListener<BranchInfo>() {
			@Override
			public void onSuccess(BranchInfo deal) {
				callback.onLoadSuccess(deal);
				callback.onLoadEnd();
			}

			@Override
			public void onFailure(int errno, String message) {
				callback.onLoadFailed(errno, message);
				callback.onLoadEnd();
			}
		});
	}

	@Override
	protected BranchInfo parse(JSONObject data) {
		BranchInfo b = Json.branch(data, data.optLong("deal_id"));
		AreaDatabase.saveDeal(context, b.dealId, data.toString());
		return b;
	}
}
