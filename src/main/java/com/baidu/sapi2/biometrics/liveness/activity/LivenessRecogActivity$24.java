/*
 * Animation listener that keeps a step and tip text and, 300 ms after the animation ends, shows
 * that tip on the main thread.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

class LivenessRecogActivity$24 implements Animation.AnimationListener {
    final int step;
    final String text;
    final LivenessRecogActivity activity;

    LivenessRecogActivity$24(LivenessRecogActivity activity, int i, String str) {
        this.activity = activity;
        this.step = i;
        this.text = str;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // A new main-looper Handler is used, so the delayed tip runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new LivenessRecogActivity$24$1(this), 300);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
