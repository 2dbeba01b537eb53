/*
 * Resumes a paused upload. The paused flag is cleared first, because the upload callbacks ignore
 * outcomes while it is set. Then the interrupt dialog closes and resumeUpload runs.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

class LivenessRecogActivity$6 implements View.OnClickListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$6(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.recogState.uploadPaused = false;
        this.activity.uploadInterruptDialog.dismiss();
        this.activity.resumeUpload();
    }
}
