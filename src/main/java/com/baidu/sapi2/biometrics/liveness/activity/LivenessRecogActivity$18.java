/*
 * Failure handler for a captured dialog that reports code -308 both to the callback, if set, and
 * to the statistics, then finishes recognition.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.result.LivenessRecogResult;
import com.baidu.sapi2.biometrics.liveness.view.BioAlertDialog;

class LivenessRecogActivity$18 implements View.OnClickListener {
    final BioAlertDialog dialog;
    final LivenessRecogActivity activity;

    LivenessRecogActivity$18(LivenessRecogActivity activity, BioAlertDialog bioAlertDialog) {
        this.activity = activity;
        this.dialog = bioAlertDialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        // Like the other failure handlers, result -1 is set only when an activity result is
        // expected.
        if (this.activity.needActivityResult) {
            this.activity.setActivityResult(-1);
        }
        if (this.activity.recogCallback != null) {
            LivenessRecogResult result = new LivenessRecogResult();
            result.setResultCode(-308);
            this.activity.recogCallback.onFailure(result);
        }
        this.activity.statistics.resultCode = -308;
        this.activity.finishRecog(true);
    }
}
