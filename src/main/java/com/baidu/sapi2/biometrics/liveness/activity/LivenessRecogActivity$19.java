/*
 * Handler for timeoutDialog with the same code, -308, as the captured-dialog handler: it sets
 * result -1 if needed, notifies the callback and finishes.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.result.LivenessRecogResult;

class LivenessRecogActivity$19 implements View.OnClickListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$19(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.timeoutDialog.dismiss();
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
