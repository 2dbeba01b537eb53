/*
 * Runnable that runs one heartbeat tick by calling sendPeriodicFeedback, which posts the shared
 * instance again one second later.
 */
package com.baidu.cyvoto.live;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

class FeedbackTask implements Runnable {

    final LiveRoomCtrl ctrl;

    FeedbackTask(LiveRoomCtrl ctrl) {
        this.ctrl = ctrl;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void run() {
        ctrl.sendPeriodicFeedback();
    }

}
