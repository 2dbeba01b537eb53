/*
 * Drives the daily lottery screen from message codes: a short vibration when a shake ends, the
 * result panel built from the activity's lotteryInfo with the shake count raised, and the
 * countdown text to midnight.
 */
package com.alvatix.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.Calendar;

/**
 * The daily lottery's steps: 0 the shake is over (vibrate), 2 the result shows (won: the amount
 * and the way on; lost: try tomorrow), 3 the time to the next day's lottery.
 */
final class LotteryHandler extends Handler {
	static final int SHAKE_DONE = 0;
	static final int SHOW_RESULT = 2;
	static final int SHOW_TIME = 3;
	private final LotteryEveryDayActivity activity;

	LotteryHandler(LotteryEveryDayActivity activity) {
		// The handler is bound to the main looper, so each case may touch views even when the
		// message is posted from the lottery timer's thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SHAKE_DONE:
			if (activity.vibrator != null) {
				activity.vibrator.vibrate(200);
			}
			break;
		case SHOW_RESULT:
			activity.shaking = false;
			activity.idleLayout.setVisibility(View.GONE);
			activity.hintLayout.setVisibility(View.VISIBLE);
			// A null lotteryInfo means no draw answer was stored, for example after a failed
			// request, so the failure text shows.
			if (activity.lotteryInfo == null) {
				activity.titleText.setText("抽奖失败，请稍后再试");
				activity.subtitleText.setText("");
			} else if (activity.lotteryInfo.state == 2 && activity.lotteryInfo.amount > 0) {
				activity.titleText.setText("恭喜您抽中" + activity.lotteryInfo.amount + "元代金券");
				activity.subtitleText.setText("已放入您的礼品卡");
				activity.extraLayout.setVisibility(View.VISIBLE);
			} else {
				activity.titleText.setText("很遗憾，没有抽中");
				activity.subtitleText.setText("明天再来试试吧");
			}
			activity.count++;
			activity.countText.setText("今日已摇" + activity.count + "次");
			break;
		case SHOW_TIME:
			Calendar now = Calendar.getInstance();
			// This is the number of seconds left until local midnight. At 15:30:20 it is 86400 -
			// 55820 = 30580, which shows as 08:29:40.
			int left = 86400 - (now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60
					+ now.get(Calendar.SECOND));
			activity.timeText.setText(String.format("距下次抽奖 %02d:%02d:%02d", left / 3600, (left % 3600) / 60, left % 60));
			break;
		default:
			break;
		}
	}
}
