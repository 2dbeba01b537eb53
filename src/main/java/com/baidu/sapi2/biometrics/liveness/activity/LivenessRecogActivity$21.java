/*
 * Shared click handler for the video result screen, chosen by view id: re-record resets and
 * restarts recognition, finish uploads the video if the network is available, and ok reports
 * videoResult as a success and finishes.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

import com.baidu.fsg.biometrics.base.utils.NetworkUtils;
import com.baidu.sapi2.biometrics.liveness.R;

class LivenessRecogActivity$21 implements View.OnClickListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$21(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.re_video_container) {
            this.activity.stopPreview();
            this.activity.statistics.reset();
            this.activity.resetVideoViews();
            this.activity.restartRecog();
        } else if (id == R.id.video_finish_container) {
            // Without a network the views stay unchanged and only the network error dialog
            // appears, so the user can press finish again.
            if (NetworkUtils.isNetworkAvailable(this.activity)) {
                this.activity.reVideoContainer.setVisibility(8);
                this.activity.videoFinishContainer.setVisibility(8);
                this.activity.uploadingLayout.setVisibility(0);
                this.activity.uploadingTipView.setVisibility(0);
                this.activity.uploadVideo();
            } else {
                this.activity.showNetworkErrorDialog();
            }
        } else if (id == R.id.ok_btn) {
            // The ok button passes the stored videoResult to onSuccess and records resultCode 0
            // and videoSuccess 1.
            if (this.activity.recogCallback != null) {
                this.activity.recogCallback.onSuccess(this.activity.videoResult);
            }
            if (this.activity.needActivityResult) {
                this.activity.setActivityResult(-1);
            }
            this.activity.statistics.resultCode = 0;
            this.activity.statistics.videoSuccess = 1;
            this.activity.finishRecog(true);
        }
    }
}
