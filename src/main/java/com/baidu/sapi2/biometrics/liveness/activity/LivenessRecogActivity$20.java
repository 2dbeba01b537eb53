/*
 * Error handler for errorDialog that reports code -304 to the callback and the statistics and then
 * finishes recognition.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.result.LivenessRecogResult;

class LivenessRecogActivity$20 implements View.OnClickListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$20(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.errorDialog.dismiss();
        // Result -1 is set only when an activity result is expected.
        if (this.activity.needActivityResult) {
            this.activity.setActivityResult(-1);
        }
        if (this.activity.recogCallback != null) {
            LivenessRecogResult result = new LivenessRecogResult();
            result.setResultCode(-304);
            this.activity.recogCallback.onFailure(result);
        }
        this.activity.statistics.resultCode = -304;
        this.activity.finishRecog(true);
    }
}
