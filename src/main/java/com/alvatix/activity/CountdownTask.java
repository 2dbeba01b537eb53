package com.alvatix.activity;

import java.util.TimerTask;

/**
 * The one-second tick of a countdown, run on a Timer's thread: it hands on to its screen's
 * handler (a deal page: 0 while the deal runs, 1 when it ended; a lottery: the time left shown;
 * the password screen: the resend wait).
 */
final class CountdownTask extends TimerTask {
	private final DealDetailFragment deal;
	private final LotteryDetailFragment lottery;
	private final PasswordActivity password;

	CountdownTask(DealDetailFragment fragment) {
		deal = fragment;
		lottery = null;
		password = null;
	}

	CountdownTask(LotteryDetailFragment fragment) {
		deal = null;
		lottery = fragment;
		password = null;
	}

	CountdownTask(PasswordActivity activity) {
		deal = null;
		lottery = null;
		password = activity;
	}

	@Override
	public void run() {
		if (deal != null) {
			deal.countdownHandler.sendEmptyMessage(deal.countdownRemaining <= System.currentTimeMillis() ? 1 : 0);
		} else if (lottery != null) {
			lottery.countdownHandler.sendEmptyMessage(0);
		} else if (password != null) {
			password.handler.sendEmptyMessage(PasswordHandler.TICK);
		}
	}
}
