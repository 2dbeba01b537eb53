package com.alvatix.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.alvatix.R;
import com.alvatix.api.ApiListener;
import com.alvatix.entity.DealSearchResult;

/**
 * The deals found: opens the result list with them ("deals") and the keyword ("search"); with no
 * deal found a note says so.
 */
final class DealSearchResultListener implements ApiListener<DealSearchResult> {
	private final DealSearchActivity activity;
	private final String keyword;

	DealSearchResultListener(DealSearchActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public void onSuccess(DealSearchResult result) {
		if (result.getDeals().isEmpty()) {
			Toast.makeText(activity, activity.getString(R.string.search_no_result, keyword), Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("deals", result);
		bundle.putString("search", keyword);
		DealsActivity.start(activity, bundle);
	}

	@Override
	public void onFailure(int errno, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
