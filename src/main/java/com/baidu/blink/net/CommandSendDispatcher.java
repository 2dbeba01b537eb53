/*
 * Runs a background thread that takes commands from the shared priority queue and sends each
 * through NetManager when the network is connected and usable and the command is business-ready.
 * Otherwise, a retryable command with attempts left is parked in the waiting list shared with
 * CommandSendQueue, whose checkAndDoRetry later resends it. Any other command gets a MSG_TIMEOUT
 * error response through MessageAnalyze.
 */
package com.baidu.blink.net;

import android.os.Process;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.msg.command.BaseCommand;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.msg.response.BLinkResponseFactory;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.NetworkUtil;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;

/**
 * 命令队列分配命令
 */
public class CommandSendDispatcher extends Thread {

    /**
     * The queue of requests to service.
     * 队列
     */
    private final BlockingQueue<BaseCommand> mQueue;
    /**
     * Shared with CommandSendQueue; every access synchronizes on the list itself.
     */
    private LinkedList<BaseCommand> mWaitingList;
    /**
     * Used for telling us to die.
     */
    private volatile boolean mQuit = false;
    public static final String TAG = "Queue";
    private int executeCount;

    public CommandSendDispatcher(BlockingQueue<BaseCommand> queue, LinkedList<BaseCommand> waitingList) {
        mQueue = queue;
        mWaitingList = waitingList;
    }

    /**
     * Forces this dispatcher to quit immediately.  If any requests are still in
     * the queue, they are not guaranteed to be processed.
     */
    public void quit() {
        // The flag must be set before interrupting, so the InterruptedException handler in run
        // sees it and returns instead of continuing.
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            BaseCommand request;
            try {
                // Take a request from the queue.
                executeCount++;
                request = mQueue.take();
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                // An interrupt without quit is ignored, and the thread blocks on take again.
                continue;
            }
            // Canceled commands are dropped here with no response delivered.
            if (request.isCanceled()) {
                request.addMarker("network-queue-cancel-ignore");
                continue;
            }

            try {
                request.addMarker("network-queue-take");
                if (NetworkUtil.isConnected(BlinkApplication.context) && NetworkUtil.isNetWorkOk(BlinkApplication.context) && request.isBusinessReady()) {
                    BlkLogUtil.i(TAG, "NetManager queue send " + request.toSimpleCommandDesc());
                    NetManager.getInstance().onMessageQueueDispatch(request);
                } else {
                    if (request.isRetry()) {
                        // With the default policy the count starts at 1 against a maximum of 3, so
                        // this holds until retryCount has run twice.
                        if (request.retryPolicy.hasAttemptRemaining()) {
                            //放入到消息等待队列中
                            BlkLogUtil.i(TAG, "Net Error, put in waiting list ↓↓↓↓");
                            BlkLogUtil.i(TAG, "Add:" + request.toSimpleCommandDesc());
                            synchronized (mWaitingList) {
                                mWaitingList.add(request);
                            }
                        } else {
                            deliveryNetworkError(request);
                        }
                    } else {
                        deliveryNetworkError(request);
                    }
                }
            } catch (Exception e) {
                // Exceptions are logged and swallowed so one failing command does not end the
                // thread.
                BlkLogUtil.e(TAG, "Unhandled exception %s", e);
            }
        }
    }

    /**
     * Passes 1 as the last argument, where checkSentCommandTimeOut in CommandSendQueue passes 2
     * for sent commands that ran out of retries.
     */
    private void deliveryNetworkError(BaseCommand request) {
        BlkLogUtil.i(TAG, "delivery Network Error：" + request.toSimpleCommandDesc());
        BLinkBaseResponse response = BLinkResponseFactory.getInstance()
                .parseErrorResponse(request.getPacket(), request.cmdType, BLinkMsgType.MSG_TIMEOUT, 1);
        MessageAnalyze.getInstance().distributeResponse(response);
    }
}
