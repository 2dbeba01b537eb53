/*
 * Renders a tracking result as an HTML page in the activity's web view: a heading of company and
 * tracking number, then one paragraph per step with its time above its content; a failure only
 * shows the empty message.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.LogisticUnitResult;

/**
 * The parcel's way for the page view: shown as a page of its steps.
 */
final class LogisticSuccessCallback implements ApiListener<LogisticUnitResult> {
	private final LogisticActivity activity;

	LogisticSuccessCallback(LogisticActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(LogisticUnitResult result) {
		StringBuilder html = new StringBuilder("<html><body><h3>").append(result.company).append(' ')
				.append(result.trackingNumber).append("</h3>");
		for (LogisticUnitResult.LogisticUnit u : result.units) {
			html.append("<p>").append(u.time).append("<br/>").append(u.content).append("</p>");
		}
		// The closing tags are added here, after every step. With no steps, the page holds only
		// the heading.
		activity.webView.loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "utf-8", null);
	}

	@Override
	public void onFailure(int errno, String message) {
		LogisticActivity.showEmptyMessage(activity, message);
	}
}
