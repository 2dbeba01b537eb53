/*
 * Retry handler: clears the video views, stops the preview and resets statistics before dismissing
 * the dialog and restarting recognition.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.view.BioAlertDialog;

class LivenessRecogActivity$13 implements View.OnClickListener {
    final BioAlertDialog dialog;
    final LivenessRecogActivity activity;

    LivenessRecogActivity$13(LivenessRecogActivity activity, BioAlertDialog bioAlertDialog) {
        this.activity = activity;
        this.dialog = bioAlertDialog;
    }

    public void onClick(View view) {
        // State is reset before restartRecog, so the new attempt does not inherit counters or
        // views from the old one.
        this.activity.resetVideoViews();
        this.activity.stopPreview();
        this.activity.statistics.reset();
        this.dialog.dismiss();
        this.activity.restartRecog();
    }
}
