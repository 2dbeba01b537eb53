package com.baidu.cyvoto.live;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

/**
 * Posted by BlinkHandler 5 s after a group message with adata.type 2. It reaches the controller
 * through the handler.
 */
class NotifyLiveStartTask implements Runnable {

    final BlinkHandler handler;

    NotifyLiveStartTask(BlinkHandler handler) {
        this.handler = handler;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void run() {
        handler.ctrl.notifyLiveStart();
    }
}
