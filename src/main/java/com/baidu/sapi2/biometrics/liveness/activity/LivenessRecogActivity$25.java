/*
 * When the animation ends it records the matching start time in statistics and advances
 * recogStatus: 0 to 1 (face start), 5 to 6 (first action), 7 to 8 (second action).
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.animation.Animation;

class LivenessRecogActivity$25 implements Animation.AnimationListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$25(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        if (this.activity.recogStatus.state == 0) {
            this.activity.statistics.faceStartTime = System.currentTimeMillis();
            this.activity.recogStatus.state = 1;
        } else if (this.activity.recogStatus.state == 5) {
            this.activity.statistics.firstActionStartTime = System.currentTimeMillis();
            this.activity.recogStatus.state = 6;
        } else if (this.activity.recogStatus.state == 7) {
            this.activity.statistics.secondActionStartTime = System.currentTimeMillis();
            this.activity.recogStatus.state = 8;
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
