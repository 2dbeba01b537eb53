/*
 * Failure handler for failDialog that reports code -307.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.result.LivenessRecogResult;

class LivenessRecogActivity$16 implements View.OnClickListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$16(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.failDialog.dismiss();
        // dialogShowing is cleared by hand here because this handler dismisses the shared
        // failDialog field, not a captured dialog.
        this.activity.recogStatus.dialogShowing = false;
        // Result -1 is set only when the caller expects an activity result; the callback and the
        // statistics are handled independently of that.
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
