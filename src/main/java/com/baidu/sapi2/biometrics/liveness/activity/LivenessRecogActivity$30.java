/*
 * Starts the time-count point animation on timePointView; the $1 countdown clears it when
 * recording stops.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.animation.AnimationUtils;

import com.baidu.sapi2.biometrics.liveness.R;

class LivenessRecogActivity$30 implements Runnable {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$30(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.timePointView.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.sapi_liveness_time_count_point));
    }
}
