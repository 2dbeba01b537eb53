/*
 * Loads one page of a deal's reviews for a PageLoader. It sends the deal id fixed at construction
 * along with the page number, and hands back either a DataResult or the failure message under the
 * same page.
 */
package com.alvatix.activity.helper;

import android.content.Context;

import com.alvatix.activity.PageCallback;
import com.alvatix.activity.PageLoader;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.Comment;
import com.alvatix.entity.DataResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reviews of a deal, one page at a time (/alvatix/deal/reviews).
 */
public class CommentsLoader implements PageCallback<Comment> {
	static final String PATH = "/alvatix/deal/reviews";
	private final Context context;
	private final long dealId;

	public CommentsLoader(Context context, long dealId) {
		this.context = context;
		this.dealId = dealId;
	}

	@Override
	public void loadPage(final PageLoader<Comment> loader, final int page) {
		ApiRequest<DataResult<Comment>> request = new ApiRequest<DataResult<Comment>>(context, PATH) {
			@Override
			protected DataResult<Comment> parse(JSONObject data) {
				List<Comment> list = new ArrayList<Comment>();
				// A missing reviews array yields an empty list rather than a failure, because the
				// loop condition checks a for null before each step.
				JSONArray a = data.optJSONArray("reviews");
				for (int i = 0; a != null && i < a.length(); i++) {
					list.add(Json.comment(a.optJSONObject(i)));
				}
				// total and has_more default to 0 and false when absent, so {"reviews":[]} gives
				// an empty page with total 0 and no more pages.
				return new DataResult<Comment>(list, data.optInt("total"), data.optBoolean("has_more"));
			}
		};
		request.put("deal_id", dealId);
		request.put("page", page);
		request.submit(new ApiListener<DataResult<Comment>>() {
			@Override
			public void onSuccess(DataResult<Comment> result) {
				loader.onPageLoaded(page, result);
			}

			@Override
			public void onFailure(int errno, String message) {
				loader.onPageFailed(page, message);
			}
		});
	}
}
