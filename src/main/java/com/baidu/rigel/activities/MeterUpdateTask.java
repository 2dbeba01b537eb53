/*
 * Polls the recorder's level while recording and passes it to the controller's volume display,
 * rescheduling itself every 50 ms.
 */
package com.baidu.rigel.activities;

/**
 * 更新音量
 * 
 */
class MeterUpdateTask implements Runnable {

    final VoiceInputController owner;

    MeterUpdateTask(VoiceInputController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.isRecording) {
            // 2 为录音状态
            if (owner.state == 2) {
                long db = owner.recorder.getCurrentDBLevelMeter();
                owner.updateVolume((int) db);
                // Pending copies are removed before reposting, so only one polling chain runs even
                // if the task was posted twice.
                owner.handler.removeCallbacks(owner.volumeTask);
                owner.handler.postDelayed(owner.volumeTask, 50);
            }

        }
    }

}
