/*
 * Polls the recognizer's dB level every 50 ms while recording is active and status is 2, and feeds
 * each reading to updateVolume. It stops rescheduling itself once either condition fails.
 */
package com.baidu.rigel.activities;

class VoiceLevelPoller implements Runnable {
	final VoiceFragment fragment;

	VoiceLevelPoller(VoiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.recognizing
				&& fragment.status == 2) {
			fragment.updateVolume((int) fragment.client.getCurrentDBLevelMeter());
			// Removing the task before posting it keeps only one pending copy.
			fragment.handler.removeCallbacks(fragment.levelPoller);
			fragment.handler.postDelayed(fragment.levelPoller, 50);
		}
	}
}
