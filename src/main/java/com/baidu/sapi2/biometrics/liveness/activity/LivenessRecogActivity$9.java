/*
 * Cancels from the switch-mode dialog. After the dialog closes, the caller is notified unless the
 * activity was started for result. The statistics record a cancel with cancelType 3 and code -204,
 * and finishRecog gets false only in the started-for-result case.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

class LivenessRecogActivity$9 implements View.OnClickListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$9(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean finishWithCallback = true;
        this.activity.switchModeDialog.dismiss();
        if (!this.activity.startedForResult) {
            this.activity.notifyCancel();
        }
        this.activity.statistics.cancelled = true;
        this.activity.statistics.cancelType = 3;
        this.activity.statistics.resultCode = -204;
        this.activity.setActivityResult(0);
        LivenessRecogActivity livenessRecogActivity = this.activity;
        if (this.activity.startedForResult) {
            finishWithCallback = false;
        }
        livenessRecogActivity.finishRecog(finishWithCallback);
    }
}
