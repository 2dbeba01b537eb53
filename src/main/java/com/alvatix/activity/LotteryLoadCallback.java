/*
 * Stores a draw's answer and saves its date through PrefsHelper with the flag false. On success or
 * failure alike, the result message is scheduled 2.1 s later, so the result appears after the
 * shake has run.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.LotteryInfo;
import com.alvatix.prefs.PrefsHelper;

/**
 * The draw's answer: kept (the day's lottery is used) and shown after the shake.
 */
final class LotteryLoadCallback implements ApiListener<LotteryInfo> {
	private final LotteryEveryDayActivity activity;

	LotteryLoadCallback(LotteryEveryDayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(LotteryInfo info) {
		activity.lotteryInfo = info;
		PrefsHelper.setLottery(activity.preferences, false, info.date);
		activity.handler.sendEmptyMessageDelayed(LotteryHandler.SHOW_RESULT, 2100);
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.handler.sendEmptyMessageDelayed(LotteryHandler.SHOW_RESULT, 2100);
	}
}
