/*
 * Restarts recognition from a dialog button. The statistics and views are reset, step goes back to
 * 1, the camera preview restarts and a new recognition timer begins. Both start times are then
 * taken, and the action flags are cleared before the dialog is dismissed.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.view.BioAlertDialog;

class LivenessRecogActivity$39 implements View.OnClickListener {
    final BioAlertDialog dialog;
    final LivenessRecogActivity activity;

    LivenessRecogActivity$39(LivenessRecogActivity activity, BioAlertDialog bioAlertDialog) {
        this.activity = activity;
        this.dialog = bioAlertDialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.statistics.reset();
        this.activity.resetRecogViews();
        this.activity.recogState.step = 1;
        this.activity.restartPreview();
        this.activity.recogTimer = this.activity.startRecogTimer();
        this.activity.statistics.startTime = System.currentTimeMillis();
        this.activity.actionState.actionStarted = false;
        this.activity.actionState.actionTimeout = false;
        this.activity.recogState.startTime = System.currentTimeMillis();
        this.dialog.dismiss();
    }
}
