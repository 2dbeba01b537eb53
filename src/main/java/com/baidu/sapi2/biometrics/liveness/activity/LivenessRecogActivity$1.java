/*
 * Drives the once-per-second recording countdown: it shows the seconds left as "00:NN", reposts
 * timeCountRunnable after 1000 ms, shows the next action tip every (actionInterval + 1) seconds,
 * and when the count reaches 0 stops and releases the recorder and sets recogStatus.state to 15.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.view.View;

class LivenessRecogActivity$1 implements Runnable {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$1(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.promptState = 1;
        int i = this.activity.videoCount.remainSeconds;
        this.activity.timeCountText.setText(String.format("00:%02d", new Object[]{Integer.valueOf(i)}));
        // This repost comes before the zero check, so on the final tick removeCallbacks below
        // cancels the post made here.
        this.activity.timeHandler.postDelayed(this.activity.timeCountRunnable, 1000);
        // Worked example: with 3 tips, actionInterval 2 and remainSeconds 9, 6 and 3, step is 0, 1
        // and 2, and each of those values is divisible by 3, so a tip is shown.
        int step = this.activity.actionTips.size() - this.activity.videoCount.remainSeconds / (this.activity.actionInterval + 1);
        if (this.activity.videoCount.remainSeconds > 0 && this.activity.videoCount.remainSeconds % (this.activity.actionInterval + 1) == 0) {
            this.activity.actionTipLayout.setVisibility(View.VISIBLE);
            this.activity.showActionTip(0, 4, (String) this.activity.actionTips.get(step));
        } else if (this.activity.videoCount.remainSeconds == 0) {
            this.activity.videoRecorder.stopRecord();
            this.activity.timePointView.clearAnimation();
            this.activity.timeHandler.removeCallbacks(this.activity.timeCountRunnable);
            this.activity.showVideoDoneView();
            this.activity.videoRecorder.release();
            this.activity.recogStatus.state = 15;
        }
        // The decrement comes last, so the text and the checks above use the value before this
        // tick.
        this.activity.videoCount.remainSeconds--;
    }
}
