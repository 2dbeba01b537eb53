package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.BuyInfo;

/**
 * The deal's buy info arrived: the buy screen shows its options and limits.
 */
final class BuyInfoListener implements ApiListener<BuyInfo> {
	private final BuyActivity activity;

	BuyInfoListener(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BuyInfo info) {
		if (activity.isFinishing()) {
			return;
		}
		activity.buyInfo = info;
		activity.bindDeal();
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.showRequestFailed();
	}
}
