/*
 * Drives the pre-recording countdown with one reused animation: each end advances countDownIndex,
 * swaps the countdown image and replays the animation, and after the last step hides the image,
 * shows the start-record text and starts recording 300 ms later.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.animation.Animation;

import com.baidu.sapi2.biometrics.liveness.R;

class LivenessRecogActivity$29 implements Animation.AnimationListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$29(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation anim) {
        // The same listener handles every step, so this increment is the only thing that moves the
        // countdown forward.
        this.activity.videoCount.countDownIndex++;
        // At index 1 the image changes and the animation is reset and restarted. At index 2 it
        // changes and restarts.
        if (this.activity.videoCount.countDownIndex == 1 && this.activity.videoCount.countDownIndex <= 3) {
            this.activity.countDownImage.setImageResource(R.drawable.sapi_liveness_video_count_down_2);
            anim.reset();
            this.activity.countDownImage.startAnimation(anim);
        } else if (this.activity.videoCount.countDownIndex == 2 && this.activity.videoCount.countDownIndex <= 3) {
            this.activity.countDownImage.setImageResource(R.drawable.sapi_liveness_video_count_down_1);
            this.activity.countDownImage.startAnimation(anim);
        } else if (this.activity.videoCount.countDownIndex > 2) {
            this.activity.countDownImage.setVisibility(4);
            this.activity.countDownText.setText(R.string.sapi_liveness_video_start_record);
            this.activity.countDownText.postDelayed(new LivenessRecogActivity$29$1(this), 300);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
