/*
 * Runnable posted by cancel; it calls onVoiceCancel on the fragment's callback if one is still set
 * when it runs.
 */
package com.baidu.rigel.activities;

class VoiceHintDismissTask implements Runnable {
	final VoiceFragment fragment;

	VoiceHintDismissTask(VoiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.callback != null) {
			fragment.callback.onVoiceCancel();
		}
	}
}
