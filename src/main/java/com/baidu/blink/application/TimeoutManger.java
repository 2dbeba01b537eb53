/*
 * Schedules per-id timeouts on BlinkApplication's shared Handler. Adding a task stores a runnable
 * under its id and posts it delayed, by default 120 seconds; adding the same id again cancels the
 * earlier runnable. When a runnable fires it drops its map entry, calls the callback, records the
 * id in a 100-entry LRU of expired ids and sends a REQEUSET_TIMEOUT event carrying the id.
 * isTaskTimeOut answers from that LRU. The map is touched both by callers and by runnables on the
 * Handler's thread.
 */
package com.baidu.blink.application;

import android.support.v4.util.LruCache;

import com.baidu.blink.msg.ipc.BlkUIEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.baidu.blink.msg.ipc.BlkBusData;

public class TimeoutManger {

    /**
     * 120 * 1000 = 120000 ms, i.e. two minutes.
     */
    private static final int SEND_LOGIN_TIMEOUT = 120 * 1000; // 超时时间
    private static TimeoutManger mInstance;
    private Map<Long,TimeoutRunnable> timeoutRunnables = new HashMap<>();
    /**
     * Keeps only the last 100 fired ids; older ones are evicted, so isTaskTimeOut can return false
     * for an id that timed out long ago.
     */
    private LruCache<Long,TimeoutRunnable> timeOuters = new LruCache<>(100);

    private TimeoutManger(){
    }

    public synchronized static TimeoutManger getInstance(){
        if(mInstance == null){
            mInstance = new TimeoutManger();
        }
        return mInstance;
    }

    public void addTimeoutTask(long id, TimeoutCallback callback){
        addTimeoutTask(id, SEND_LOGIN_TIMEOUT, callback);
    }

    public void addTimeoutTask(long id, long timeOut, TimeoutCallback callback){
        TimeoutRunnable timeoutRunnable = new TimeoutRunnable(id, callback);
        // put returns the previous runnable for this id, which is cancelled so only the latest
        // deadline fires. Example: adding id 5 with 1000 ms and then with 3000 ms leaves only the
        // 3000 ms runnable.
        TimeoutRunnable oldRunnable = timeoutRunnables.put(id, timeoutRunnable);
        if (oldRunnable != null) {
            BlinkApplication.handler.removeCallbacks(oldRunnable);
        }
        BlinkApplication.handler.postDelayed(timeoutRunnable, timeOut);

    }

    public void removeTimeoutTask(long id){
        // Cancels a pending task but leaves any LRU record, so an id that already timed out is
        // still reported as timed out.
        TimeoutRunnable timeoutRunnable = timeoutRunnables.remove(id);
        BlinkApplication.handler.removeCallbacks(timeoutRunnable);

    }

    public void clearTimeoutTask(){
        // Entries are removed through the iterator so the map can be emptied while it is walked;
        // the LRU of expired ids is left as is.
        Iterator<Map.Entry<Long, TimeoutRunnable>> timeoutRunnableIter = timeoutRunnables.entrySet().iterator();
        while (timeoutRunnableIter.hasNext()) {
            Map.Entry<Long, TimeoutRunnable> entry = timeoutRunnableIter.next();
            TimeoutRunnable timeoutRunnable = entry.getValue();
            timeoutRunnableIter.remove();
            BlinkApplication.handler.removeCallbacks(timeoutRunnable);
        }

    }

    public boolean isTaskTimeOut(long id){
        // LruCache.get also marks the entry as most recently used.
        if(timeOuters != null && timeOuters.size() > 0
                && timeOuters.get(id) != null){
            return true;
        }else{
            return false;
        }
    }


    private class TimeoutRunnable implements Runnable{
        private long msgId;
        private TimeoutCallback callback;

        public TimeoutRunnable(long msgId,TimeoutCallback callback){
            this.msgId = msgId;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Removed before the callback, so a callback that re-adds the same id keeps its new
            // entry.
            timeoutRunnables.remove(msgId);
            if(callback != null){
                callback.timeout(msgId);
            }
            // Recorded after the callback, so during the callback isTaskTimeOut(msgId) is false
            // unless an earlier timeout of this id is still cached.
            timeOuters.put(msgId, this);
            BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.REQEUSET_TIMEOUT, Long.valueOf(msgId));
        }
    }

    public static interface TimeoutCallback{
        public void timeout(long msgId);
    }
}
