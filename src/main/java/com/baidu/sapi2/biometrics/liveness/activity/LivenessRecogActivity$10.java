/*
 * Click handler that closes its dialog and then starts the video upload.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.view.BioAlertDialog;

class LivenessRecogActivity$10 implements View.OnClickListener {
    final BioAlertDialog dialog;
    final LivenessRecogActivity activity;

    LivenessRecogActivity$10(LivenessRecogActivity activity, BioAlertDialog bioAlertDialog) {
        this.activity = activity;
        this.dialog = bioAlertDialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.uploadVideo();
    }
}
