/*
 * Runnable that resets the chat activity's voice state, reaching the activity through the start
 * task's touch listener.
 */
package com.baidu.rigel.activities;

class VoiceDelayedStopTask implements Runnable {
	final VoiceStartTask task;

	VoiceDelayedStopTask(VoiceStartTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.touchListener.activity.resetVoiceState();
	}
}
