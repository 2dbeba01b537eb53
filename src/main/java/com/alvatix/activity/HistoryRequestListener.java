package com.alvatix.activity;

import com.alvatix.api.ApiListener;

import java.util.List;

/**
 * The city's hot keywords: kept for the suggestions and laid out as the pager's tags.
 */
final class HistoryRequestListener implements ApiListener<List<String>> {
	private final DealSearchActivity activity;

	HistoryRequestListener(DealSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(List<String> keywords) {
		activity.historyKeywords.clear();
		activity.historyKeywords.addAll(keywords);
		if (keywords.size() > 0) {
			DealSearchActivity.showPagerTags(activity, keywords);
			DealSearchActivity.updateIndicator(activity, 0);
		}
	}

	@Override
	public void onFailure(int errno, String message) {
	}
}
