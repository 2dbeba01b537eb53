/*
 * Takes the lottery join outcome on the main looper. It hides the progress, opens the result
 * screen with the entry code and the success flag, and closes the entry screen.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The lottery entry's answer (arg1 1 joined, -1 not; obj the entry code): the result screen.
 */
final class JoinLotteryHandler extends Handler {
	static final int JOINED = 1;
	private final JoinLotteryActivity activity;

	JoinLotteryHandler(JoinLotteryActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages whose what is not JOINED are ignored.
		if (msg.what != JOINED) {
			return;
		}
		activity.dismissProgress();
		Intent intent = new Intent(activity, LotteryResultActivity.class);
		intent.putExtra("code", (Long) msg.obj);
		intent.putExtra("succ", msg.arg1);
		activity.startActivity(intent);
		activity.finish();
	}
}
