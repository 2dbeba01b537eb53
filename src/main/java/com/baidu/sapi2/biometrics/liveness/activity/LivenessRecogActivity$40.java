/*
 * Cancels recognition from an alert dialog button. The dialog closes and the cancel is recorded
 * with cancelType 1 and code -204. The video recorder is released and the activity result is set
 * before finishRecog runs.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.view.BioAlertDialog;

class LivenessRecogActivity$40 implements View.OnClickListener {
    final BioAlertDialog dialog;
    final LivenessRecogActivity activity;

    LivenessRecogActivity$40(LivenessRecogActivity activity, BioAlertDialog bioAlertDialog) {
        this.activity = activity;
        this.dialog = bioAlertDialog;
    }

    @Override
    public void onClick(View v) {
        boolean finishWithCallback = true;
        this.dialog.dismiss();
        if (!this.activity.startedForResult) {
            this.activity.notifyCancel();
        }
        this.activity.statistics.cancelled = true;
        this.activity.statistics.cancelType = 1;
        this.activity.videoRecorder.release();
        this.activity.statistics.resultCode = -204;
        this.activity.setActivityResult(0);
        LivenessRecogActivity livenessRecogActivity = this.activity;
        // Callers that started the activity for a result were skipped by notifyCancel above, and
        // finishRecog gets false for them.
        if (this.activity.startedForResult) {
            finishWithCallback = false;
        }
        livenessRecogActivity.finishRecog(finishWithCallback);
    }
}
