/*
 * Loads the gift cards of one state for a PageLoader, using the stored user id and token. The page
 * number is not sent, so every page request is the same. The cards come back as a plain list,
 * which onSuccess wraps into a DataResult whose total is the number received and whose has_more is
 * false.
 */
package com.alvatix.activity.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvatix.activity.PageCallback;
import com.alvatix.activity.PageLoader;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.DataResult;
import com.alvatix.entity.GiftCard;
import com.alvatix.prefs.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift cards of one tab (0 usable, 1 expired, 2 used): /alvatix/giftcard/list, one page.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class GiftcardRefreshLoader implements PageCallback {
	static final String PATH = "/alvatix/giftcard/list";
	private final Context context;
	private final int state;

	public GiftcardRefreshLoader(Context context, int state) {
		this.context = context;
		this.state = state;
	}

	@Override
	public void loadPage(final PageLoader loader, final int page) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		ApiRequest<List<GiftCard>> request = new ApiRequest<List<GiftCard>>(context, PATH) {
			@Override
			protected List<GiftCard> parse(JSONObject data) {
				List<GiftCard> cards = new ArrayList<GiftCard>();
				JSONArray a = data.optJSONArray("cards");
				// A missing cards array yields an empty list, so an empty tab is a success with
				// total 0.
				for (int i = 0; a != null && i < a.length(); i++) {
					cards.add(Json.giftCard(a.optJSONObject(i)));
				}
				return cards;
			}
		};
		request.put("user_id", PrefsHelper.getUserId(prefs));
		request.put("token", PrefsHelper.getToken(prefs));
		request.put("state", state);
		request.submit(new ApiListener<List<GiftCard>>() {
			@Override
			public void onSuccess(List<GiftCard> result) {
				// For example, 7 cards become a result of 7 items with total 7 and has_more false.
				loader.onPageLoaded(page, new DataResult<GiftCard>(result, result.size(), false));
			}

			@Override
			public void onFailure(int errno, String message) {
				loader.onPageFailed(page, message);
			}
		});
	}
}
