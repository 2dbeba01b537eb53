package com.alvatix.activity;

import com.alvatix.R;
import com.alvatix.api.ApiListener;
import com.alvatix.util.ToastHelper;

/**
 * The rating was sent: a dialog thanks and offers to share a good one (4 or 5 stars) or go back.
 */
final class DealRateResultListener implements ApiListener<Boolean> {
	static final int ACTION_SHARE = 1;
	static final int ACTION_BACK = 2;
	private final DealRateActivity activity;
	private final int rate;

	DealRateResultListener(DealRateActivity activity, int rate) {
		this.activity = activity;
		this.rate = rate;
	}

	@Override
	public void onSuccess(Boolean result) {
		activity.dismissProgress();
		if (rate >= 4) {
			DealRateActivity.showResultDialog(activity, R.string.share_splash_info, R.string.share_product_title, ACTION_SHARE);
		} else {
			DealRateActivity.showResultDialog(activity, R.string.deal_rate, R.string.ok, ACTION_BACK);
		}
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, message);
	}
}
