/*
 * Checks that recording produced output: if liveness_video.mp4 in the storage dir is missing or
 * empty, it stops recording, handles the record error and stops the countdown animation and timer.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import com.baidu.fsg.biometrics.base.utils.FileUtils;

import java.io.File;

class LivenessRecogActivity$31 implements Runnable {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$31(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void run() {
        String videoStorePath = FileUtils.getStorageDir(this.activity) + File.separator + "liveness_video.mp4";
        File file = new File(videoStorePath);
        if (!file.exists() || file.length() <= 0) {
            this.activity.videoRecorder.stopRecord();
            this.activity.handleRecordError();
            this.activity.timePointView.clearAnimation();
            // Removing timeCountRunnable stops the per-second countdown, so it does not reach its
            // own stop step after an error.
            this.activity.timeHandler.removeCallbacks(this.activity.timeCountRunnable);
        }
    }
}
