/*
 * Timeout task for recognition: it cancels the fragment only if the timeout flag is still set,
 * then clears that flag.
 */
package com.baidu.rigel.activities;

class VoiceAutoStopTask implements Runnable {
	final VoiceFragment fragment;

	VoiceAutoStopTask(VoiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.timeoutFlag.get()) {
			fragment.cancel();
			fragment.timeoutFlag.set(false);
		}
	}
}
