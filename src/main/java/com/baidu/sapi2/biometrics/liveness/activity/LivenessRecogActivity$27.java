/*
 * Marks the face step as done: it stops the loading animation, shows the success image, hides the
 * loading layout and sets recogStatus.state to 4.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.graphics.Bitmap;

import com.baidu.sapi2.biometrics.liveness.R;

class LivenessRecogActivity$27 implements Runnable {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$27(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.loadingAnimation.stop();
        Bitmap succBitmap = this.activity.decodeBitmap(R.drawable.sapi_liveness_recog_face_successed);
        this.activity.faceImageView.setImageBitmap(succBitmap);
        this.activity.loadingLayout.setVisibility(8);
        this.activity.recogStatus.state = 4;
    }
}
