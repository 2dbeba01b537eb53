/*
 * Runs when an action step completes: it counts the action by actionType, moves recogStatus to the
 * next state and prompt, and may extend the time limit.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

class LivenessRecogActivity$12 implements Runnable {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$12(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.actionType == 2) {
            this.activity.statistics.typeTwoActionCount++;
            this.activity.recogStatus.state = 5;
            this.activity.promptState = 0;
        } else {
            this.activity.statistics.otherActionCount++;
            this.activity.recogStatus.state = 7;
            this.activity.promptState = 5;
        }
        // Example: an action that started 17000 ms ago leaves remainTime 3000, so extraTime
        // becomes 22000.
        long remainTime = 20000 - (System.currentTimeMillis() - this.activity.recogStatus.actionStartTime);
        // less than 5 seconds left of the 20 second window: grant extra time
        if (remainTime < 5000) {
            this.activity.recogStatus.extraTime = 25000 - remainTime;
        }
    }
}
