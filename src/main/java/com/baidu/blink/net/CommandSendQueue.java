package com.baidu.blink.net;

import com.baidu.blink.msg.command.BaseCommand;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.msg.response.BLinkResponseFactory;
import com.baidu.blink.utils.BlkLogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 系统发送队列管理
 */
public class CommandSendQueue {

    private static final String TAG = CommandSendQueue.class.getSimpleName();
    /**
     * This is the period in milliseconds of the sent-command timeout scan.
     */
    private static final long CAMMAND_TIME_OUT = 1000L;
    /**
     * Number of network request dispatcher threads to start.
     */
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 1;

    /**
     * 消息序列号
     */
    private AtomicLong mSequenceGenerator = new AtomicLong();

    /**
     * 指令队列
     */
    private final PriorityBlockingQueue<BaseCommand> mNetworkQueue =
            new PriorityBlockingQueue<BaseCommand>();

    //重发队列
    private LinkedList<BaseCommand> mWaitingCommands = new LinkedList<BaseCommand>();


    /**
     * Keyed by message id, this holds sent commands awaiting a reply. The timer scans it every
     * second.
     */
    private ConcurrentMap<Long, BaseCommand> mSentCommand = new ConcurrentHashMap<Long, BaseCommand>();


    /**
     * The set of all requests currently being processed by this RequestQueue. A Request
     * will be in this set if it is waiting in any queue or currently being processed by
     * any dispatcher.
     * 包含所有在队列中的消息
     */
    private final Set<BaseCommand> mCurrentRequests = new HashSet<BaseCommand>();

    /**
     * Timer
     */
    private Timer mCheckTimer;

    /**
     * The network dispatchers.
     */
    private CommandSendDispatcher[] mDispatchers = new CommandSendDispatcher[DEFAULT_NETWORK_THREAD_POOL_SIZE];


    /**
     * Construction starts the dispatcher thread and the timeout timer at once.
     */
    public CommandSendQueue() {
        start();
    }

    /**
     * Starts the dispatchers in this queue.
     */
    public void start() {
        // Stop first so a second start() does not leave two dispatchers taking from one queue.
        stop();  // Make sure any currently running dispatchers are stopped.

        // Create network dispatchers (and corresponding threads) up to the pool size.
        for (int i = 0; i < mDispatchers.length; i++) {
            CommandSendDispatcher networkDispatcher = new CommandSendDispatcher(mNetworkQueue, mWaitingCommands);
            mDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }

        mCheckTimer = new Timer();
        mCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkSentCommandTimeOut();
            }
        }, 0, CAMMAND_TIME_OUT);
    }


    /**
     * Runs on the timer thread. Any exception ends this pass, and the scan runs again on the next
     * tick.
     */
    final void checkSentCommandTimeOut() {
        try {
            Iterator<Long> iterator = mSentCommand.keySet().iterator();
            while (iterator.hasNext()) {
                Long key = iterator.next();
                BaseCommand item = mSentCommand.get(key);
                if (item.isRetry()) {
                    CommandRetryPolicy retryPolicy = item.retryPolicy;
                    if (item.isSentTimeOut()) {
                        if (retryPolicy.hasAttemptRemaining()) {
                            // 发送队列里尚未包含这个待重发的消息时才重新加入
                            if (!mNetworkQueue.contains(item)) {
                                BlkLogUtil.d(TAG, "TimeOut:" + item.toSimpleCommandDesc() + " add to command");
                                retryPolicy.retryCount();
                                mNetworkQueue.add(item);
                            }
                        } else {
                            BlkLogUtil.d(TAG, "TimeOut send too many time drop！！ " + item.toSimpleCommandDesc());
                            // Once attempts run out, the command is dropped from the map and
                            // canceled, so the dispatcher skips any queued copy. An error response
                            // with code 2 is then delivered.
                            iterator.remove();
                            item.cancel();
                            item.onSendFailed();
                            BLinkBaseResponse response = BLinkResponseFactory.getInstance()
                                    .parseErrorResponse(item.getPacket(), item.cmdType, BLinkMsgType.MSG_TIMEOUT, 2);
                            MessageAnalyze.getInstance().distributeResponse(response);
                        }
                    }

                }
            }
        } catch (Exception e) {
            BlkLogUtil.i(TAG, "send fail");
        }
    }

    /**
     * Stops CommandSendDispatcher threads.
     */
    public void stop() {
        if (mCheckTimer != null) {
            mCheckTimer.cancel();
        }
        for (int i = 0; i < mDispatchers.length; i++) {
            if (mDispatchers[i] != null) {
                mDispatchers[i].quit();
            }
        }
    }

    /*
     * 取消所有请求
     */
    public void cancelAll() {
        // Commands are only marked canceled, not removed. The dispatcher skips them when taken.
        synchronized (mCurrentRequests) {
            for (BaseCommand item : mCurrentRequests) {
                item.cancel();
            }
        }
    }

    /**
     * Adds a Request to the dispatch queue.
     * @param request The request to service
     * @return The passed-in request, or null if it is already queued
     */
    public BaseCommand add(BaseCommand request) {
        // Add the request to the set of current requests.
        synchronized (mCurrentRequests) {
            // Matching uses BaseCommand equality. A command already tracked is not queued twice,
            // and null is returned.
            if (mCurrentRequests.contains(request)) {
                return null;
            }
            mCurrentRequests.add(request);
        }

        // Process requests in the order they are added.
        request.setSequence(getSequenceNumber());
        request.addMarker("add-to-queue");

        mNetworkQueue.add(request);

        return request;

    }

    /**
     * 消息序列号自增1
     * @return The next sequence number to use for requests.
     */
    public long getSequenceNumber() {
        return mSequenceGenerator.incrementAndGet();
    }

    /**
     * 重置消息序列号
     */
    public void resetSequenceNumber() {
        // The counter increments before returning, so after a reset the next number is 2.
        mSequenceGenerator.set(1);
    }

    /**
     * 清空所有未响应信息
     */
    public void clearUnResponse() {
        // Only the tracking set is cleared. Commands already in the network queue are still sent.
        synchronized (mCurrentRequests) {
            mCurrentRequests.clear();
        }
    }

    /**
     * 消息有响应的情况下 在自请求列表中清除这个消息
     * @param request The request that has already been responded to.
     */
    void finish(BaseCommand request) {
        // Remove from the set of requests currently being processed.
        BlkLogUtil.d(TAG, "收到返回 !!" + request.toSimpleCommandDesc());
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
        // Commands parked for resend are dropped once their reply arrives.
        synchronized (mWaitingCommands) {
            mWaitingCommands.remove(request);
        }
        dump();
    }


    public void checkAndDoRetry() {
        synchronized (mWaitingCommands) {
            // Newest first: a later create time sorts earlier, so the most recent commands are
            // resent first.
            Collections.sort(mWaitingCommands, new Comparator<BaseCommand>() {
                @Override
                public int compare(BaseCommand lhs, BaseCommand rhs) {
                    return lhs.getCreateTime() - rhs.getCreateTime() > 0 ? -1 : (lhs.getCreateTime() - rhs.getCreateTime() < 0 ? 1 : 0);
                }
            });
            for (BaseCommand item : mWaitingCommands) {
                // 清除cancel状态标记
                item.unCancel();
                NetManager.getInstance().sendMessage(item);
            }
            mWaitingCommands.clear();
        }
    }

    /**
     * Release all resources.
     */
    public void clear() {
        // Cancel before clearing so commands still in the network queue are skipped. The network
        // queue itself is not emptied.
        cancelAll();
        synchronized (mCurrentRequests) {
            mCurrentRequests.clear();
        }
        synchronized (mWaitingCommands) {
            mWaitingCommands.clear();
        }
        mSentCommand.clear();
    }

    /**
     * 缓存command
     */
    public void cacheCommand(BaseCommand item) {
        // A command with the same message id replaces the earlier one.
        mSentCommand.put(item.getMsgId(), item);
    }

    /**
     * 从应答队列中删除指定内容
     */
    public void removeCachedCommand(long msgId) {
        mSentCommand.remove(msgId);
    }

    /**
     * 从队列中获取对应的请求
     */
    public BaseCommand findSentCommand(Long msgId) {
        return mSentCommand.get(msgId);
    }

    public void dump() {
        synchronized (mCurrentRequests) {
            BlkLogUtil.d(TAG, "DM:队列大小  Total [" + mCurrentRequests.size() + "] Wait [" + mWaitingCommands.size() + "]");
            Iterator<BaseCommand> iterator = mCurrentRequests.iterator();
            while (iterator.hasNext()) {
                BlkLogUtil.d(TAG, "DM:" + iterator.next().toSimpleCommandDesc());
            }
        }
    }


}
