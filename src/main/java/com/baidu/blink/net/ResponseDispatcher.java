/*
 * Delivers server-pushed responses strictly in seq-id order and works out which missing seq ids to
 * pull again. pushResponse accepts a response only when its seq lies within 100 of expectNext,
 * stores it by seq and clears any repull record for it. popResponse hands out only the response
 * whose seq equals expectNext and then advances, so a gap blocks delivery until the missing seq
 * arrives or is given up. getNeedRepullSeqIds scans gaps before and between the received seqs and
 * keeps a retry record for each missing id: a new request at most every 10 seconds, 3 retries,
 * then the id is dropped and expectNext may skip past it. The map, sorted list, repull list and
 * expectNext are shared with the dispatch thread and changed under synObj.
 */
package com.baidu.blink.net;

import android.os.Handler;

import com.baidu.blink.model.RepullSeqId;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.SortedList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息派发器
 *
 */
public class ResponseDispatcher {
    private static String TAG = ResponseDispatcher.class.getSimpleName();

    // 支持的seqid 偏移量
    private static final int EXCEPTION_SPAN = 100;
    // 重拉 超时，超过超时时间，可以下次尝试重拉
    private static final long TIMEOUT = 10 * 1000;
    // 重拉 重试次数 上限
    private static final int MAX_TRY_TIME = 3;

    /**
     * Means "no expected seq yet" for expectNext and "not found" for index lookups in the repull
     * list.
     */
    private static final int INVALID_SEQ = -1;

    // 单例
    private static volatile ResponseDispatcher INSTANCE = null;

    private static Handler handler = null;

    public static final int SUCCESS_LOGIN_NEXT_SEQ = 2;

    private static final long REPULL_CHECK_INTERVAL = 1 * 1000;

    /**
     * Lock for the sorted list, response map, repull list and expectNext updates that must change
     * together.
     */
    private Object synObj = new Object();

    /**
     * 用于调度线程的flag
     */
    private boolean isContinueDispatching = true;

    private long lastRepullCheck = 0;

    /**
     * 调度线程
     */
    private Thread dispatcherThread = null;

    /** 调度Runnable */
    private DispatchRunnable dispatchRunnable = null;// 定义消息到达、同步检查重拉接口对象

    /**
     * 响应消息的容器
     */
    private ConcurrentHashMap<Integer, BLinkBaseResponse> responseMap;

    /**
     * 用于记录seqid
     */
    private SortedList<Integer> sortedSeqs;
    /**
     * 重拉列表
     */
    private List<RepullSeqId> rePullingSeqIds;

    /**
     * The seq id that popResponse will hand out next.
     */
    private AtomicInteger expectNext;

    public ResponseDispatcher() {
        // 初始化handler
        handler = new Handler();
        // 初始化数据
        responseMap = new ConcurrentHashMap<Integer, BLinkBaseResponse>();
        sortedSeqs = new SortedList<Integer>();
        rePullingSeqIds = new ArrayList<RepullSeqId>();
        expectNext = new AtomicInteger(INVALID_SEQ);
        // 初始化响应消息的同步处理线程
        dispatchRunnable = new DispatchRunnable(isContinueDispatching, 1 * 1000L, handler);
        // The thread is only created here; getInstance starts it right after construction.
        dispatcherThread = new Thread(dispatchRunnable, "DispatchResponseThread");
    }

    public static ResponseDispatcher getInstance() {
        if (INSTANCE == null) {
            synchronized (ResponseDispatcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ResponseDispatcher();
                    // 自动启动
                    INSTANCE.startDispatchResponse();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 启动派发线程
     */
    private void startDispatchResponse() {
        BlkLogUtil.i(TAG, "thread isStarted:" + dispatcherThread.isAlive());
        // A Thread can be started only once, so a thread that is alive is left alone.
        if (dispatcherThread != null && !dispatcherThread.isAlive()) {
            dispatcherThread.start();
        }
    }

    /**
     * 销毁
     */
    public void destory(){
        if (dispatchRunnable != null) {
            // Stops the runnable's loop; the thread ends on its own once it sees the flag.
            dispatchRunnable.setContinueDispatching(false);
        }
        reset();
        synchronized (ResponseDispatcher.class) {
            // With the instance cleared, the next getInstance builds a new dispatcher with a new
            // thread.
            INSTANCE = null;
        }
    }

    /**
     * 重置
     */
    public void reset(){
        BlkLogUtil.i(TAG, TAG + " reset");
        this.responseMap.clear();;
        this.sortedSeqs.clear();;
        this.rePullingSeqIds.clear();;
        // Back to INVALID_SEQ, so the next pushResponse seeds expectNext from its own seq.
        this.expectNext.set(INVALID_SEQ);
    }

    /**
     * 计算需要重拉的seqId列表，对外提供的同步数据接口，加入同步锁
     *
     * @return
     */
    public List<RepullSeqId> getNeedRepullSeqIds() {
        // Example: expectNext 5 and received {7, 10} give the gaps 5..6 and 8..9, each id filtered
        // by its retry state. Returns null when no id needs a request.
        List<RepullSeqId> needRepullSeqIds = null;
        synchronized (synObj) {
            int subBegin = expectNext.get();
            if (sortedSeqs.size() > 0) {
                // The gap walk needs ascending order, since each gap runs from the previous seq +
                // 1 up to the next received seq.
                sortedSeqs.sortAscending();

                // 起始序列为期望值，结束序列是收到的序列队列的第一个数
                int subEnd = sortedSeqs.getFirst();
                List<RepullSeqId> subSeqIds = getSubSeqIds(subBegin, subEnd);
                if (subSeqIds != null) {
                    needRepullSeqIds = (needRepullSeqIds == null ? new ArrayList<RepullSeqId>(): needRepullSeqIds);
                    needRepullSeqIds.addAll(subSeqIds);
                }

                subBegin = subEnd + 1;
                // 计算缺失的 seqid,如range(subBegin, subEnd)
                for (int idx = 1; idx < sortedSeqs.size(); idx++) {
                    subEnd = sortedSeqs.get(idx);
                    subSeqIds = getSubSeqIds(subBegin, subEnd);
                    if (subSeqIds != null) {
                        needRepullSeqIds = (needRepullSeqIds == null ? new ArrayList<RepullSeqId>() : needRepullSeqIds);
                        needRepullSeqIds.addAll(subSeqIds);
                    }
                    subBegin = subEnd + 1;
                }

            }
        }
        return needRepullSeqIds;
    }

    /**
     * 判断是否需要再次尝试重拉
     *
     * @return
     */
    private boolean isNeedTryPull(RepullSeqId repullSeqId) {
        // True only when the last try is more than 10 seconds old and fewer than 3 retries have
        // been made.
        return (rePullingSeqIds != null)// 已经存在
                && (repullSeqId.getLastTryTime() + TIMEOUT < System.currentTimeMillis())//超时
                && (repullSeqId.getRetryCount() < MAX_TRY_TIME);//次数不達上限
    }

    /**
     * 返回需要重拉的seqId列表
     *
     * @param start
     * @param end
     * @return
     */
    private List<RepullSeqId> getSubSeqIds(int start, int end) {
        // The range is half-open [start, end), so start >= end yields nothing and the result is
        // null.
        List<RepullSeqId> repullSeqIds = null;
        RepullSeqId repullSeqId = null;
        for (int i = start; i < end; i++) {
            repullSeqId = tryAddRepullSeqId(i);
            if (repullSeqId != null) {
                repullSeqIds = (repullSeqIds == null ? new ArrayList<RepullSeqId>(): repullSeqIds);
                repullSeqIds.add(repullSeqId);
            }
        }
        return repullSeqIds;
    }

    /**
     * 设置重拉的列表信息
     *
     * @param i
     * @return
     */
    private RepullSeqId tryAddRepullSeqId(int i) {
        // A new id is recorded with count 0, stamped with the current time and returned for one
        // request. A known id is returned again only when its timeout has passed, with its count
        // raised. With count 0 then 1, 2 and 3, this gives four requests at least 10 seconds apart
        // before the id counts as exhausted.
        RepullSeqId repullSeqId = null;
        int index = INVALID_SEQ;
        index = findInRplBySeqId(i);
        if (index == INVALID_SEQ) {
            // 如果不存在，采用重试策略
            repullSeqId = generateRePullSeqId(i);
            repullSeqId.setLastTryTime(System.currentTimeMillis());
            repullSeqId.setRetryCount(repullSeqId.getRetryCount());
            rePullingSeqIds.add(repullSeqId);
        } else if (index > INVALID_SEQ) {
            repullSeqId = rePullingSeqIds.get(index);
            // 判断是否需要尝试重拉
            if (isNeedTryPull(repullSeqId)) {
                // 如果需要重拉，更新最后尝试时间以及重拉次数
                repullSeqId.setRetryCount(repullSeqId.getRetryCount() + 1);
                repullSeqId.setLastTryTime(System.currentTimeMillis());
                rePullingSeqIds.set(index, repullSeqId);
            } else if (repullSeqId.getRetryCount() >= MAX_TRY_TIME) {
                // 如果没有重拉，判断是否最大重拉次数，是则移除
                if (i - expectNext.get() <= 0) {
                    rePullingSeqIds.remove(index);
                }
                if (i - expectNext.get() == 0) {
                    expectNext.incrementAndGet();
                }
                return null;// 不需要再次重拉数据
            } else {
                // 如果未达最大次数，超时未达，返回null
                return null;// 不需要再次重拉数据
            }
        } else {
            repullSeqId = null;
        }
        BlkLogUtil.i(TAG, " will repullSeqId on receive seq Id:" + repullSeqId);
        return repullSeqId;
    }

    /**
     * 生成待重拉实体信息
     *
     * @param i
     * @return
     */
    private RepullSeqId generateRePullSeqId(int i) {
        // Count 0 and time 0 are placeholders; tryAddRepullSeqId overwrites the time right after.
        RepullSeqId repullSeqId = new RepullSeqId();
        repullSeqId.setRetryCount(0);
        repullSeqId.setSeqId(i);
        repullSeqId.setLastTryTime(0l);
        return repullSeqId;
    }

    /**
     * 外部调用，用于推入respone 此方法需要加锁 此方法禁止需要重量级计算的操作，防止阻塞
     *
     * @param respone
     * @return boolean 是否成功推入消息调度器
     */
    public boolean pushResponse(BLinkBaseResponse respone) {
        // The first accepted response seeds expectNext with its own seq. Example: with expectNext
        // 10, seqs 10 to 110 are accepted and 9 or 111 return false, so MessageAnalyze delivers
        // those directly.
        boolean flag = false;
        if (respone != null && respone.sourcePacket != null && respone.sourcePacket.packetHead != null) {
            int msgSeq = respone.sourcePacket.packetHead.getSeqId();
            BlkLogUtil.i(TAG, "try push respone to " + msgSeq);
            if (expectNext.get() == INVALID_SEQ) {
                // 如果为首次，则直接赋值
                expectNext.set(msgSeq);
            }
            // 判断是否在支持的区间内,在则可以推送成功，不在则不能推动成功,将被丢弃
            if ((expectNext.get() + EXCEPTION_SPAN >= msgSeq) && (msgSeq >= expectNext.get())) {
                BlkLogUtil.i(TAG, "push respone to response dispatcher:" + msgSeq);
                flag = true;
                synchronized(synObj){//同步锁
                    // 放入容器
                    responseMap.put(msgSeq, respone);
                    // 放入排序器
                    if(!sortedSeqs.contains(msgSeq)){
                        sortedSeqs.add(msgSeq);//如果不包含，则加入
                    }
                    // 从重拉列表中删除
                    removevFromRpl(msgSeq);
                }
            }
        }
        return flag;
    }

    /**
     * 从重拉列表中删除
     *
     * @param msgSeq
     */
    private void removevFromRpl(int msgSeq) {
        // Called under synObj from pushResponse; an arrived seq no longer needs pulling.
        int index = INVALID_SEQ;
        index = findInRplBySeqId(msgSeq);
        if (index != INVALID_SEQ) {
            rePullingSeqIds.remove(index);
        }
    }

    /**
     * 找出seq对应的index
     *
     * @param msgSeq
     * @return
     */
    private int findInRplBySeqId(int msgSeq) {
        // Linear scan that returns the first matching index, or INVALID_SEQ when absent.
        int index;
        int total = rePullingSeqIds.size();
        for (int i = 0; i < total; ++i) {
            if (msgSeq - rePullingSeqIds.get(i).getSeqId() == 0) {
                index = i;
                return index;
            }
        }
        index = INVALID_SEQ;
        return index;
    }

    /**
     * 外部调用方法，用于弹出respone,加入同步锁
     *
     * @return
     */
    public BLinkBaseResponse popResponse() {
        BLinkBaseResponse respone = null;
        synchronized (synObj) {
            // Only the exact expected seq is handed out; otherwise null is returned and later seqs
            // wait in the map.
            if (responseMap.get(expectNext.get()) != null) {
                // 如果容器中存在respone，弹出
                respone = responseMap.remove(expectNext.get());
                // 并从sortedSeqs中删除，位置需在修改expectNext之前
                this.sortedSeqs.remove(this.sortedSeqs.indexOf(expectNext.get()));
                // 更新期望值
                expectNext.incrementAndGet();
                BlkLogUtil.i(TAG, "pop response,next expect is on receive seq Id:" + expectNext.get());
            }
        }
        return respone;
    }


    /**
     * 外部调用方法，通过收到导入检查自增
     * @param seqId
     */
    public void  checkAndIncrement( int seqId){
        synchronized (synObj) {
            // On the first call expectNext becomes 1, whatever seqId is passed. After that it
            // advances only when seqId equals the current expectation.
            if (expectNext.get() == INVALID_SEQ) {
                // 如果为首次，则设置为1
                expectNext.set(1);
            } else if (seqId - expectNext.get() == 0) {
                // 是期望值，自增
                expectNext.incrementAndGet();
            }
        }
    }

    /**
     * @return
     */
    public ConcurrentHashMap<Integer, BLinkBaseResponse> getResponseMap() {
        // Returns the live map, not a copy.
        return responseMap;
    }

    /**
     * @return
     */
    public SortedList<Integer> getSortedSeqs() {
        return sortedSeqs;
    }

    /**
     * @return
     */
    public List<RepullSeqId> getRePullingSeqIds() {
        return rePullingSeqIds;
    }

    /**
     * @return
     */
    public AtomicInteger getExpectNext() {
        return expectNext;
    }

    /**
     * @param expectNext
     */
    public void setExpectNext(AtomicInteger expectNext) {
        // Replaces the counter object itself, so references taken earlier through getExpectNext no
        // longer track this dispatcher.
        this.expectNext = expectNext;
    }

    public boolean isContinueDispatching() {
        return isContinueDispatching;
    }

    public void setContinueDispatching(boolean isContinueDispatching) {
        // The flag is passed to the runnable, which holds its own copy from construction.
        this.isContinueDispatching = isContinueDispatching;
        if(dispatchRunnable!=null){
            this.dispatchRunnable.setContinueDispatching(this.isContinueDispatching);
        }
    }



}
