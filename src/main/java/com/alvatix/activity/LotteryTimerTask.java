package com.alvatix.activity;

import java.util.TimerTask;

/**
 * Every few seconds: the time to the next lottery is shown again.
 */
final class LotteryTimerTask extends TimerTask {
	private final LotteryEveryDayActivity activity;

	LotteryTimerTask(LotteryEveryDayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(LotteryHandler.SHOW_TIME);
	}
}
