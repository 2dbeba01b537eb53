/*
 * Limits concurrent asynchronous calls, both overall and per host, and parks the rest in a ready
 * queue. enqueue starts a call at once when both limits allow it and queues it otherwise. When an
 * async call finishes, it is removed and promoteCalls scans the ready queue in order, starting
 * each call whose host still has room, until the total limit is reached. Synchronous calls are
 * only tracked through executed and finished, so they count in runningCallsCount but not against
 * the limits. Every public method synchronizes on the dispatcher, so the three deques are touched
 * only under that lock.
 */
package com.baidu.ultranet;

import com.baidu.ultranet.internal.Util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The clients' dispatcher while UltraNetDispatcher, which reads its limits from the engine context
 * (UltraNetInternal), is not in the build with the Cronet engine: fixed limits of 64 calls and 5
 * per host, waiting calls run in arrival order.
 */
public class PlainDispatcher implements Dispatcher {
    private int maxRequests = 64;
    private int maxRequestsPerHost = 5;
    /**
     * Created on first use by executorService().
     */
    private ExecutorService executorService;

    /**
     * Calls waiting for a free slot, in arrival order.
     */
    private final Deque<RealCall.AsyncCall> readyAsyncCalls = new ArrayDeque<RealCall.AsyncCall>();
    private final Deque<RealCall.AsyncCall> runningAsyncCalls = new ArrayDeque<RealCall.AsyncCall>();
    private final Deque<RealCall> runningSyncCalls = new ArrayDeque<RealCall>();

    @Override
    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            // The pool has no core threads and no upper bound. The SynchronousQueue hands each
            // task straight to a thread, creating one if none is idle, and idle threads exit after
            // 60 seconds. The limits in this class, not the pool, cap concurrency.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), Util.threadFactory("UltraNet Dispatcher", false));
        }
        return executorService;
    }

    @Override
    public synchronized void setMaxRequests(int maxRequests) {
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        this.maxRequests = maxRequests;
        // Raising a limit can let waiting calls start right away.
        promoteCalls();
    }

    @Override
    public synchronized int getMaxRequests() {
        return maxRequests;
    }

    @Override
    public synchronized void setMaxRequestsPerHost(int maxRequestsPerHost) {
        if (maxRequestsPerHost < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequestsPerHost);
        }
        this.maxRequestsPerHost = maxRequestsPerHost;
        promoteCalls();
    }

    @Override
    public synchronized int getMaxRequestsPerHost() {
        return maxRequestsPerHost;
    }

    @Override
    public synchronized void enqueue(RealCall.AsyncCall call) {
        // With the defaults, a sixth call to a host that already has five running waits, even if
        // fewer than 64 calls run in total.
        if (runningAsyncCalls.size() < maxRequests && runningCallsForHost(call) < maxRequestsPerHost) {
            runningAsyncCalls.add(call);
            executorService().execute(call);
        } else {
            readyAsyncCalls.add(call);
        }
    }

    @Override
    public synchronized void cancelAll() {
        for (RealCall.AsyncCall call : readyAsyncCalls) {
            call.cancel();
        }
        for (RealCall.AsyncCall call : runningAsyncCalls) {
            call.cancel();
        }
        for (RealCall call : runningSyncCalls) {
            call.cancel();
        }
    }

    @Override
    public synchronized void finished(RealCall.AsyncCall call) {
        // A missing call means finished was called twice, or for a call this dispatcher never
        // started; either case raises AssertionError.
        if (!runningAsyncCalls.remove(call)) {
            throw new AssertionError("AsyncCall wasn't running!");
        }
        promoteCalls();
    }

    @Override
    public synchronized void finished(Call call) {
        // Nothing is promoted here, because sync calls never hold a slot that waiting async calls
        // need.
        if (!runningSyncCalls.remove(call)) {
            throw new AssertionError("Call wasn't in-flight!");
        }
    }

    @Override
    public synchronized void executed(RealCall call) {
        runningSyncCalls.add(call);
    }

    private void promoteCalls() {
        // Stops as soon as the total limit is full. A call skipped because its host is busy keeps
        // its place in the queue, so a later call to another host may start before it.
        for (Iterator<RealCall.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext() && runningAsyncCalls.size() < maxRequests;) {
            RealCall.AsyncCall call = i.next();
            if (runningCallsForHost(call) < maxRequestsPerHost) {
                i.remove();
                runningAsyncCalls.add(call);
                executorService().execute(call);
            }
        }
    }

    private int runningCallsForHost(RealCall.AsyncCall call) {
        int result = 0;
        for (RealCall.AsyncCall c : runningAsyncCalls) {
            // Host strings are compared with equals, so differences in case count as different
            // hosts.
            if (c.host().equals(call.host())) {
                result++;
            }
        }
        return result;
    }

    @Override
    public synchronized List queuedCalls() {
        List<Call> result = new ArrayList<Call>();
        for (RealCall.AsyncCall asyncCall : readyAsyncCalls) {
            result.add(asyncCall.get());
        }
        return Collections.unmodifiableList(result);
    }

    @Override
    public synchronized List runningCalls() {
        // Lists sync calls first, then running async calls.
        List<Call> result = new ArrayList<Call>(runningSyncCalls);
        for (RealCall.AsyncCall asyncCall : runningAsyncCalls) {
            result.add(asyncCall.get());
        }
        return Collections.unmodifiableList(result);
    }

    @Override
    public synchronized int queuedCallsCount() {
        return readyAsyncCalls.size();
    }

    @Override
    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }
}
