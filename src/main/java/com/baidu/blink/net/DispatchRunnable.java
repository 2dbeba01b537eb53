/*
 * Loops until the volatile flag is cleared. Each round pops up to 20 responses from
 * ResponseDispatcher and posts their distribution and ack to the given Handler. Once per
 * repullCheckInterval it also asks ResponseDispatcher for sequence ids to repull and sends them
 * all in one PollMsgCommand, then sleeps 200 ms before the next round.
 */
package com.baidu.blink.net;

import android.os.Handler;

import com.baidu.blink.model.RepullSeqId;
import com.baidu.blink.msg.command.PollMsgCommand;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.utils.BlkLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分发
 */
public class DispatchRunnable implements Runnable{

    /**
     * Log lines from this runnable carry ResponseDispatcher's simple name as their tag.
     */
    private static String TAG = ResponseDispatcher.class.getSimpleName();
    private static int INIT_LIST_SIZE = 10;
    private volatile boolean isContinueDispatching = false;
    private Handler handler = null;
    private long repullCheckInterval;
    private long lastRepullCheckTime;

    public DispatchRunnable(boolean isContinueDispatching,long repullCheckInterval,Handler handler){
        this.isContinueDispatching = isContinueDispatching;
        this.repullCheckInterval = repullCheckInterval;
        this.handler = handler;
        // Starting the clock at construction delays the first repull check by one full interval.
        lastRepullCheckTime = System.currentTimeMillis();
    }

    public boolean isContinueDispatching() {
        return isContinueDispatching;
    }

    public void setContinueDispatching(boolean isContinueDispatching) {
        this.isContinueDispatching = isContinueDispatching;
    }

    @Override
    public void run() {
        while(isContinueDispatching) {
            // At most 20 responses per round, so 50 queued responses take three rounds (20, 20,
            // 10) with a 200 ms sleep between them.
            for (int i = 0; i < 20; i++) {
                try {
                    final BLinkBaseResponse response = ResponseDispatcher.getInstance().popResponse();
                    // A null or headless response ends the batch; such a response, once popped, is
                    // not posted.
                    if (response != null && response.sourcePacket != null && response.sourcePacket.packetHead != null) {
                        BlkLogUtil.i(TAG,
                                "distribute response from dispatcherRunner:" + response.sourcePacket.packetHead.getSeqId());
                        // Distribution and ack run on the Handler's thread, in the order the
                        // responses were popped.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MessageAnalyze.getInstance().distributeResponseByReceiver(response);
                                MessageAnalyze.getInstance().sendAckCommand(response);
                            }
                        });
                    } else {
                        break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            try {
                // E.g. with an interval of 5000 and the last check at 10000, the repull fires only
                // once the clock passes 15000.
                if(lastRepullCheckTime+repullCheckInterval<System.currentTimeMillis()){
                    List<RepullSeqId> list = ResponseDispatcher.getInstance().getNeedRepullSeqIds();
                    if (list != null && list.size() > 0) {
                        BlkLogUtil.i(TAG, "dispatcherThread try dispatcher response");
                        List<Integer> seqIds = new ArrayList<Integer>(INIT_LIST_SIZE);
                        for (int i = 0;i<list.size();i++){
                            seqIds.add(list.get(i).getSeqId());
                        }
                        PollMsgCommand msgCommand = new PollMsgCommand(seqIds);
                        NetManager.getInstance().doSendToRemoteTunnel(msgCommand);
                        BlkLogUtil.i(TAG, "requery data by ex heart seqIds:" + msgCommand.getSeqIds());
                        BlkLogUtil.i(TAG, "requery data by ex heart list:" + list);
                    }
                    // Updated even when nothing needed repulling, so checks stay one interval
                    // apart.
                    lastRepullCheckTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt only cuts the sleep short and does not end the loop.
                e.printStackTrace();
            }
        }
    }
}
