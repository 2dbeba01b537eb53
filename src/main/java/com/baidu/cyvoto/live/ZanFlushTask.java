/*
 * Sends the likes queued by LiveRoomCtrl.sendBlinkZan as one group message. Under pendingLock it
 * takes the first queued message, sets its num to the queue size and clears the queue. The network
 * send happens after the lock is released.
 */
package com.baidu.cyvoto.live;

import com.baidu.blink.BlinkControler;
import com.baidu.blink.entity.BlkGrpMsg;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.util.Log;

class ZanFlushTask implements Runnable {

    final LiveRoomCtrl ctrl;

    ZanFlushTask(LiveRoomCtrl ctrl) {
        this.ctrl = ctrl;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void run() {
        LiveChatMessage message = null;
        synchronized (ctrl.pendingLock) {
            if (ctrl.pendingZanMessages.size() > 0) {
                message = ctrl.pendingZanMessages.get(0);
                // The batch reuses the first message's sender fields, so five queued likes go out
                // as one message with num 5 and empty text.
                message.adata.num = ctrl.pendingZanMessages.size();
                ctrl.pendingZanMessages.clear();
            }
        }

        if (message != null) {
            Log.i(LiveRoomCtrl.TAG, "grpSendBlinkZan num=" + message.adata.num + ", adata=" + message.toAdataJson());
            BlinkControler.getInstance().grpSendMsg(new BlkGrpMsg(message.imId, ""), message.imId,
                    message.toAdataJson());
        }
    }
}
