/*
 * Runs on the main looper, so any thread can post these codes to toggle the recharge activity's
 * pay-mode stub; other codes are ignored.
 */
package com.alvatix.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 9999 shows the pay modes of the recharge form, 9998 hides them after a recharge.
 */
final class RechargeHandler extends Handler {
	private final RechargeActivity activity;

	RechargeHandler(RechargeActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages arriving before the stub exists are dropped, not queued.
		if (activity.payModeStub == null) {
			return;
		}
		if (msg.what == 9999) {
			activity.payModeStub.setVisibility(View.VISIBLE);
			activity.applySheetHeight();
		} else if (msg.what == 9998) {
			activity.payModeStub.setVisibility(View.GONE);
		}
	}
}
