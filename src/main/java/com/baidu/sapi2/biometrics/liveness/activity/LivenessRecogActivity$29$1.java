/*
 * Delayed start of recording after the countdown text appears.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

class LivenessRecogActivity$29$1 implements Runnable {
    final LivenessRecogActivity$29 listener;

    LivenessRecogActivity$29$1(LivenessRecogActivity$29 listener) {
        this.listener = listener;
    }

    public void run() {
        // Recording starts only if recognition has not stopped during the 300 ms delay.
        if (!this.listener.activity.recogStatus.stopped) {
            this.listener.activity.countDownText.setVisibility(8);
            this.listener.activity.startVideoRecord();
        }
    }
}
