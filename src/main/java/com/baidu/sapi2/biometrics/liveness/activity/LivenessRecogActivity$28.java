/*
 * After the animation ends it shows the face guide and then calls setVisible(0) on guideView.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.animation.Animation;

class LivenessRecogActivity$28 implements Animation.AnimationListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$28(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.activity.showFaceGuide();
        this.activity.guideView.setVisible(0);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
