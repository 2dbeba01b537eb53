/*
 * Handles the close button. During an upload it only cancels the upload task and hands off to
 * onUploadCancelled. Otherwise it records a user cancel in the statistics, stops recording at step
 * 14, sets the activity result, finishes and releases the recorder.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

class LivenessRecogActivity$36 implements View.OnClickListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$36(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean finishWithCallback = true;
        if (this.activity.recogState.uploading) {
            this.activity.videoUploadTask.cancel();
            this.activity.onUploadCancelled();
            return;
        }
        if (!this.activity.startedForResult) {
            this.activity.notifyCancel();
        }
        this.activity.statistics.cancelled = true;
        // cancelType depends on recordStatus, but at step 14 it is overridden with 3 and
        // recordStatus is reset to 0.
        if (this.activity.statistics.recordStatus == 0) {
            this.activity.statistics.cancelType = 1;
        } else {
            this.activity.statistics.cancelType = 2;
        }
        this.activity.statistics.resultCode = -204;
        if (this.activity.recogState.step == 14) {
            this.activity.statistics.recordStatus = 0;
            this.activity.statistics.cancelType = 3;
        }
        if (this.activity.recogState.step == 14) {
            this.activity.videoRecorder.stopRecord();
        }
        this.activity.setActivityResult(0);
        LivenessRecogActivity livenessRecogActivity = this.activity;
        // finishRecog gets false when the activity was started for result and true otherwise,
        // which matches the notifyCancel check above.
        if (this.activity.startedForResult) {
            finishWithCallback = false;
        }
        livenessRecogActivity.finishRecog(finishWithCallback);
        this.activity.videoRecorder.release();
    }
}
