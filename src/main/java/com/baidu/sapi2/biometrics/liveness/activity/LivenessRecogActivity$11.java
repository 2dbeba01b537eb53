/*
 * Cancel handler: closes the dialog, marks the statistics as cancelled with exitType 3 and
 * resultCode -204, sets activity result 0 and ends recognition.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.view.BioAlertDialog;

class LivenessRecogActivity$11 implements View.OnClickListener {
    final BioAlertDialog dialog;
    final LivenessRecogActivity activity;

    LivenessRecogActivity$11(LivenessRecogActivity activity, BioAlertDialog bioAlertDialog) {
        this.activity = activity;
        this.dialog = bioAlertDialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        // handleCancel runs only when no activity result is expected.
        if (!this.activity.needActivityResult) {
            this.activity.handleCancel();
        }
        this.activity.statistics.cancelled = true;
        this.activity.statistics.exitType = 3;
        this.activity.statistics.resultCode = -204;
        this.activity.setActivityResult(0);
        // finishRecog receives the inverse of needActivityResult.
        this.activity.finishRecog(this.activity.needActivityResult ? false : true);
    }
}
