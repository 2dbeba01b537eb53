/*
 * Handles the three choices of the record-video tip dialog, and each path dismisses the dialog as
 * its last step. Record again returns to step 1, drops the recorded video and the action state,
 * resets the statistics and restarts the timer. Skip marks recordSkip, then stops and restarts
 * recognition. Cancel records a user cancel and finishes.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import com.baidu.sapi2.biometrics.liveness.view.RecordVideoTipDialog;

class LivenessRecogActivity$38 implements RecordVideoTipDialog.OnTipClickListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$38(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordAgain() {
        this.activity.recogState.step = 1;
        this.activity.releaseRecorder();
        this.activity.recordedVideo = null;
        this.activity.actionState.videoRecorded = false;
        this.activity.resetRecogViews();
        this.activity.actionState.actionStarted = false;
        this.activity.actionState.actionTimeout = false;
        this.activity.statistics.reset();
        // The retry counter is marked and the skip counter zeroed here, separate from statistics.reset().
        this.activity.statistics.recordRetry = 1;
        this.activity.statistics.recordSkip = 0;
        // The timer restarts after the statistics reset, and both start times are taken
        // afterwards, so elapsed time is counted from this retry.
        this.activity.recogTimer = this.activity.startRecogTimer();
        this.activity.statistics.startTime = System.currentTimeMillis();
        this.activity.recogState.startTime = System.currentTimeMillis();
        this.activity.recordTipDialog.dismiss();
    }

    @Override
    public void onSkipRecord() {
        this.activity.statistics.recordSkip = 1;
        this.activity.stopRecog();
        this.activity.startRecog();
        this.activity.recordTipDialog.dismiss();
    }

    @Override
    public void onCancel() {
        boolean finishWithCallback = true;
        if (!this.activity.startedForResult) {
            this.activity.notifyCancel();
        }
        // Both record flags are cleared on cancel. cancelType 3 and code -204 are the same values
        // that the switch-mode and upload-interrupt cancel handlers write.
        this.activity.statistics.recordRetry = 0;
        this.activity.statistics.recordSkip = 0;
        this.activity.statistics.cancelled = true;
        this.activity.statistics.cancelType = 3;
        this.activity.statistics.resultCode = -204;
        this.activity.setActivityResult(0);
        LivenessRecogActivity livenessRecogActivity = this.activity;
        if (this.activity.startedForResult) {
            finishWithCallback = false;
        }
        livenessRecogActivity.finishRecog(finishWithCallback);
        this.activity.recordTipDialog.dismiss();
    }
}
