/*
 * Delayed click on the play control, posted by setContent when content arrives before the first
 * layout so playback still toggles on.
 */
package com.baidu.scenery.tts;

class PerformClickTask implements Runnable {
	final TTSMediaController controller;

	PerformClickTask(TTSMediaController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (controller.controlLayout != null)
			controller.controlLayout.performClick();
	}
}
