/*
 * Failure handler: closes the dialog, reports code -301 to the callback when one is set, records
 * -301 in the statistics and finishes recognition.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.result.LivenessRecogResult;
import com.baidu.sapi2.biometrics.liveness.view.BioAlertDialog;

class LivenessRecogActivity$15 implements View.OnClickListener {
    final BioAlertDialog dialog;
    final LivenessRecogActivity activity;

    LivenessRecogActivity$15(LivenessRecogActivity activity, BioAlertDialog bioAlertDialog) {
        this.activity = activity;
        this.dialog = bioAlertDialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        // Unlike the failure handlers that check needActivityResult, this one sets result -1 in
        // every case.
        this.activity.setActivityResult(-1);
        if (this.activity.recogCallback != null) {
            LivenessRecogResult result = new LivenessRecogResult();
            result.setResultCode(-301);
            this.activity.recogCallback.onFailure(result);
        }
        this.activity.statistics.resultCode = -301;
        this.activity.finishRecog(true);
    }
}
