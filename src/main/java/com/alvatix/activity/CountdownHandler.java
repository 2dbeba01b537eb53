package com.alvatix.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts down one second a message. On the bind-phone screen: 9999 starts the code button's
 * countdown, 9998 stops it. On the checkout: the wait for the paid state. On a deal page: 1 (or
 * the end time reached) shows the deal ended and stops the ticks.
 */
final class CountdownHandler extends Handler {
	static final int START = 9999;
	static final int STOP = 9998;
	static final int TICK = 1;
	private final BindPhoneActivity bind;
	private final OrderCheckActivity check;
	private final DealDetailFragment deal;

	CountdownHandler(BindPhoneActivity activity) {
		super(Looper.getMainLooper());
		bind = activity;
		check = null;
		deal = null;
	}

	CountdownHandler(OrderCheckActivity activity) {
		super(Looper.getMainLooper());
		bind = null;
		check = activity;
		deal = null;
	}

	CountdownHandler(DealDetailFragment fragment) {
		super(Looper.getMainLooper());
		bind = null;
		check = null;
		deal = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (bind != null) {
			if (msg.what == STOP) {
				removeMessages(TICK);
				bind.resetCountdown();
				bind.resetCodeButton();
			} else if (msg.what == START) {
				bind.resetCountdown();
				bind.showCountdown();
				sendEmptyMessageDelayed(TICK, 1000);
			} else if (msg.what == TICK) {
				bind.countdownSeconds--;
				if (bind.countdownSeconds <= 0) {
					bind.resetCountdown();
					bind.resetCodeButton();
				} else {
					bind.showCountdown();
					sendEmptyMessageDelayed(TICK, 1000);
				}
			}
		} else if (check != null) {
			if (msg.what == TICK && check.pollingEnabled && check.countdown > 0) {
				check.countdown--;
				check.requestStatus();
				sendEmptyMessageDelayed(TICK, 1000);
			}
		} else if (deal != null) {
			if (msg.what == TICK || deal.countdownRemaining <= System.currentTimeMillis()) {
				deal.showDealEnded();
				deal.stopCountdown();
			}
		}
	}
}
