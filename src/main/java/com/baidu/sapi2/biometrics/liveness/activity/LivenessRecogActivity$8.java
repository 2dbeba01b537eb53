/*
 * Restarts recognition from the switch-mode dialog. Recognition stops, the statistics are cleared,
 * the dialog closes and recognition starts again, in that order.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

class LivenessRecogActivity$8 implements View.OnClickListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$8(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.stopRecog();
        this.activity.statistics.clear();
        this.activity.switchModeDialog.dismiss();
        this.activity.startRecog();
    }
}
