/*
 * Chains animations: when one ends, the stored next animation starts on scanLineView.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.animation.Animation;

class LivenessRecogActivity$26 implements Animation.AnimationListener {
    final Animation nextAnimation;
    final LivenessRecogActivity activity;

    LivenessRecogActivity$26(LivenessRecogActivity activity, Animation animation) {
        this.activity = activity;
        this.nextAnimation = animation;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // The next animation is fixed when the listener is built, so the chain order is set by
        // whoever attaches this listener.
        this.activity.scanLineView.startAnimation(this.nextAnimation);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
