/*
 * Cancel handler with the same steps as the other cancel dialogs: dismiss, handleCancel only
 * without an expected activity result, then cancelled statistics, exitType 3, resultCode -204,
 * result 0, and finishRecog with the inverse of needActivityResult.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.view.BioAlertDialog;

class LivenessRecogActivity$14 implements View.OnClickListener {
    final BioAlertDialog dialog;
    final LivenessRecogActivity activity;

    LivenessRecogActivity$14(LivenessRecogActivity activity, BioAlertDialog bioAlertDialog) {
        this.activity = activity;
        this.dialog = bioAlertDialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        if (!this.activity.needActivityResult) {
            this.activity.handleCancel();
        }
        this.activity.statistics.cancelled = true;
        this.activity.statistics.exitType = 3;
        this.activity.statistics.resultCode = -204;
        this.activity.setActivityResult(0);
        this.activity.finishRecog(this.activity.needActivityResult ? false : true);
    }
}
