/*
 * Confirms an upload from a dialog: it hides the re-record and finish containers (View.GONE),
 * shows the uploading layout and tip (View.VISIBLE), and then uploads.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.sapi2.biometrics.liveness.view.BioAlertDialog;

class LivenessRecogActivity$2 implements View.OnClickListener {
    final BioAlertDialog dialog;
    final LivenessRecogActivity activity;

    LivenessRecogActivity$2(LivenessRecogActivity activity, BioAlertDialog bioAlertDialog) {
        this.activity = activity;
        this.dialog = bioAlertDialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        // The views are switched before uploadVideo, so the uploading state is visible while the
        // upload runs.
        this.activity.reVideoContainer.setVisibility(8);
        this.activity.videoFinishContainer.setVisibility(8);
        this.activity.uploadingLayout.setVisibility(0);
        this.activity.uploadingTipView.setVisibility(0);
        this.activity.uploadVideo();
    }
}
