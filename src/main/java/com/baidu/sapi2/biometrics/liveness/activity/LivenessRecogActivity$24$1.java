/*
 * Delayed task that shows the listener's action tip in mode 1 with its stored step and text.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

class LivenessRecogActivity$24$1 implements Runnable {
    final LivenessRecogActivity$24 listener;

    LivenessRecogActivity$24$1(LivenessRecogActivity$24 listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.activity.showActionTip(1, this.listener.step, this.listener.text);
    }
}
