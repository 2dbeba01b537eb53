/*
 * Drives recording from presses on the voice button. A press takes the wake lock, notes its height
 * and schedules recognition after 300 ms. Moving while recording switches between the cancel hint
 * and the normal hint. Lifting or cancelling releases the lock and stops recording, which sends
 * unless the finger ended more than 100 pixels above the press. false is always returned.
 */
package com.baidu.rigel.activities;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.util.Logger;

class VoiceTouchListener implements View.OnTouchListener {
	final ChatActivity activity;

	VoiceTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		if (v.getId() == R.id.btn_voice) {
			if (motionEvent.getAction() == MotionEvent.ACTION_UP
					|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				// 释放工具栏时，换回方形
				if (null != activity.wakeLock && activity.wakeLock.isHeld()) {
					activity.wakeLock.release();
				}

				Logger.info("ChatActivity", "OnTouch ACTION_UP inti void code:"
						+ activity.voiceDownY);
				// Dropping the pending start means a press shorter than 300 ms never begins
				// recognition.
				activity.handler.removeCallbacks(activity.pendingRunnable);
				activity.pendingRunnable = null;

				if (activity.voiceDownY - motionEvent.getY() > 100f) {
					activity.voiceHintFragment.setSendEnabled(false);
				} else {
					activity.voiceHintFragment.setSendEnabled(true);
				}

				activity.voiceHintFragment.stopRecording();
				activity.voiceButton.setText(R.string.pressed_speak);
				activity.voiceButton
						.setBackgroundResource(R.drawable.chat_btn_gray_stroke_selector);
			} else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				// 点按时，换成大圆角矩形
				activity.voiceButton
						.setBackgroundResource(R.drawable.chat_btn_gray_solid_gray_stroke_shape);
				if (null != activity.wakeLock && !activity.wakeLock.isHeld()) {
					activity.wakeLock.acquire();
				}

				activity.voiceDownY = motionEvent.getY();
				Logger.info("ChatActivity", "OnTouch ACTION_DOWN inti void code:"
						+ activity.voiceDownY);

				// Any earlier recognition is stopped before a new start is scheduled, and the null
				// check keeps at most one start pending.
				activity.voiceHintFragment.getClient().stopVoiceRecognition();
				if (activity.pendingRunnable == null) {
					activity.pendingRunnable = new VoiceStartTask(this);
					activity.handler.postDelayed(activity.pendingRunnable, 300);
				}
			} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				if (activity.voiceHintFragment.getStatus() == 2) {
					Logger.info("ChatActivity", "OnTouch lastY:" + activity.voiceDownY
							+ " eventY:" + motionEvent.getY());
					// Only a drag of more than 100 pixels upward from the press point counts as a
					// cancel; the same rule decides sending on release.
					if (activity.voiceDownY - motionEvent.getY() > 100f) {
						activity.voiceHintFragment.updateUi(2);
					} else {
						activity.voiceHintFragment.updateUi(1);
					}
				}
			}
		}

		return false;
	}
}
