/*
 * Runs once the voice button has been held for the touch listener's delay. It clears the pending
 * task, prepares the settings, starts recognition and shows the hint window. A non-zero start code
 * sets voiceDownY to -1, shows state 5 and resets the voice state one second later; a zero code
 * shows recording state 1.
 */
package com.baidu.rigel.activities;

import android.view.View;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.util.ChatSettings;
import com.baidu.rigel.util.Logger;

class VoiceStartTask implements Runnable {
	final VoiceTouchListener touchListener;

	VoiceStartTask(VoiceTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void run() {
		touchListener.activity.pendingRunnable = null;
		touchListener.activity.voiceButton.setText(R.string.release_send);
		ChatSettings.getInstance().prepareForRecording();
		int code = touchListener.activity.voiceHintFragment.startRecognition();
		Logger.info("ChatActivity", "OnTouch inti void code:" + code);

		touchListener.activity.voiceHintLayout.setVisibility(View.VISIBLE);

		if (code != 0) {
			touchListener.activity.voiceDownY = -1.0f;
			touchListener.activity.voiceHintFragment.updateUi(5);
			touchListener.activity.handler.postDelayed(
					new VoiceDelayedStopTask(this), 1000);
		} else {
			touchListener.activity.voiceHintFragment.updateUi(1);
		}
	}
}
