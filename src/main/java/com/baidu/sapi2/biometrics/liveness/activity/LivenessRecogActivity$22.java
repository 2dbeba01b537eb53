/*
 * Camera preview callback that counts every frame and, outside a set of idle or finished
 * recognition states, hands the frame to a new FrameProcessTask.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.hardware.Camera;

import com.baidu.fsg.biometrics.base.utils.LogUtils;

class LivenessRecogActivity$22 implements Camera.PreviewCallback {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$22(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        // Counting happens before the state check, so frames are counted even in the states that
        // skip processing.
        if (this.activity.frameCounter != null) {
            this.activity.frameCounter.onFrame();
        }
        if (!(this.activity.recogStatus.state == 0 || this.activity.recogStatus.state == 10 || this.activity.recogStatus.state == 14
                || this.activity.recogStatus.state == 17 || this.activity.recogStatus.state == 15
                || this.activity.recogStatus.state == 16 || this.activity.recogStatus.state == 19 || this.activity.recogStatus.state == 18)) {
            try {
                // A frame is processed only when pendingFrames is 0 or less; frames that arrive
                // while work is pending are dropped, not queued.
                if (this.activity.pendingFrames <= 0) {
                    this.activity.previewData = data;
                    this.activity.prepareFrame(camera);
                    this.activity.frameTask = this.activity.new FrameProcessTask();
                    this.activity.frameTask.execute(new Void[0]);
                }
            } catch (Throwable e) {
                LogUtils.logException(e);
            }
        }
    }
}
