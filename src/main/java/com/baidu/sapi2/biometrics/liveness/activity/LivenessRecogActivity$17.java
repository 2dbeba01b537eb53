/*
 * Failure handler for failAgainDialog: it sets result -1 when needed, gives the callback code
 * -307, records -307 and finishes recognition.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.result.LivenessRecogResult;

class LivenessRecogActivity$17 implements View.OnClickListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$17(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.failAgainDialog.dismiss();
        if (this.activity.needActivityResult) {
            this.activity.setActivityResult(-1);
        }
        if (this.activity.recogCallback != null) {
            LivenessRecogResult result = new LivenessRecogResult();
            result.setResultCode(-307);
            this.activity.recogCallback.onFailure(result);
        }
        this.activity.statistics.resultCode = -307;
        this.activity.finishRecog(true);
    }
}
