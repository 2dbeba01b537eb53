/*
 * Runs asynchronous calls on an executor under two caps, one on total running async calls and one
 * on running async calls per host, and tracks synchronous calls only so they can be counted and
 * cancelled. enqueue starts a call at once when both caps allow it. Otherwise it parks the call in
 * readyAsyncCalls, kept sorted by descending request priority. finished(AsyncCall) frees a slot
 * and promoteCalls moves waiting calls into the running set. The caps come from maxRequests() and
 * maxRequestsPerHost(), which use the NetworkAnalyst's view of the current network when an
 * UltraNetInternal instance exists. Every public method is synchronized on the dispatcher, so the
 * three collections change only under that lock.
 */
package com.baidu.ultranet;

import com.baidu.ultranet.analysis.NetworkAnalyst;
import com.baidu.ultranet.analysis.NetworkInfoHelper;
import com.baidu.ultranet.context.UltraNetInternal;
import com.baidu.ultranet.internal.Util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UltraNetDispatcher implements Dispatcher {

    private static final String TAG = "ultranet_dispatcher";

    /**
     * Configured caps. They take effect only when UltraNetInternal.getInstance() returns null;
     * otherwise the private maxRequests()/maxRequestsPerHost() helpers use network-derived values
     * instead.
     */
    private int maxRequests = 32;
    private int maxRequestsPerHost = 5;

    /**
     * Null until first needed unless passed to the constructor; executorService() builds a default
     * pool lazily.
     */
    private ExecutorService executorService;

    /** Ready async calls in the order they'll be run. */
    private final List<RealCall.AsyncCall> readyAsyncCalls = new LinkedList<RealCall.AsyncCall>();

    /**
     * Orders by descending priority: comparing priority 1 with priority 5 gives 5 - 1 = 4 > 0, so
     * the priority-5 call sorts first.
     */
    private final Comparator<RealCall.AsyncCall> asyncCallComparator = new Comparator<RealCall.AsyncCall>() {
        @Override
        public int compare(RealCall.AsyncCall o1, RealCall.AsyncCall o2) {
            return o2.request().priority() - o1.request().priority();
        }
    };

    /**
     * Async calls handed to the executor and not yet reported through finished(AsyncCall). Both
     * caps count only this deque.
     */
    private final Deque<RealCall.AsyncCall> runningAsyncCalls = new ArrayDeque<RealCall.AsyncCall>();
    /**
     * Sync calls registered by executed(). They count in runningCallsCount() but never against the
     * async caps.
     */
    private final Deque<RealCall> runningSyncCalls = new ArrayDeque<RealCall>();

    public UltraNetDispatcher() {
    }

    public UltraNetDispatcher(ExecutorService executorService) {
        this.executorService = executorService;
    }

    @Override
    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            // With zero core threads and a SynchronousQueue, each execute hands the call to an
            // idle thread or starts a new one, and idle threads exit after 60 seconds. The
            // dispatcher's caps, not the pool, bound concurrency.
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
        // The per-host count is taken before the call is added. With a per-host cap of 2 and two
        // calls to the same host already running, a third call to that host waits.
        if (runningAsyncCalls.size() < maxRequests() && runningCallsForHost(call) < maxRequestsPerHost()) {
            runningAsyncCalls.add(call);
            executorService().execute(call);
        } else {
            readyAsyncCalls.add(call);
            // The whole list is re-sorted on each insert so promoteCalls can walk it in priority
            // order. Collections.sort is stable, so calls with equal priority keep their arrival
            // order.
            Collections.sort(readyAsyncCalls, asyncCallComparator);

            if (Log.isLoggable(3)) {
                Log.d(TAG, readyAsyncCalls.toString());
            }
        }
    }

    @Override
    public synchronized void cancelAll() {
        // Only signals cancellation; no call is removed from any collection here.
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
        // Finishing an unknown or already-finished call throws. Promotion follows because a
        // running slot has just been freed.
        if (!runningAsyncCalls.remove(call)) {
            throw new AssertionError("AsyncCall wasn't running!");
        }
        promoteCalls();
    }

    @Override
    public synchronized void finished(Call call) {
        // No promotion here, since sync calls never occupy async slots.
        if (!runningSyncCalls.remove(call)) {
            throw new AssertionError("Call wasn't in-flight!");
        }
    }

    private void promoteCalls() {
        // The caps are re-read on each call, so a change of network can raise or lower them
        // between promotions.
        if (runningAsyncCalls.size() >= maxRequests()) {
            return; // Already running max capacity.
        }
        if (readyAsyncCalls.isEmpty()) {
            return; // No ready calls to promote.
        }

        // Walks in priority order and skips, but leaves queued, any call whose host is at its cap.
        // For example, with a total cap of 4, a per-host cap of 2, running hosts {h, h, k} and
        // ready [h1, k1, m1]: h1 is skipped, k1 starts and fills the fourth slot, and m1 keeps
        // waiting.
        for (Iterator<RealCall.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext();) {
            RealCall.AsyncCall call = i.next();
            if (runningCallsForHost(call) < maxRequestsPerHost()) {
                i.remove();
                runningAsyncCalls.add(call);
                executorService().execute(call);
            }

            if (runningAsyncCalls.size() >= maxRequests()) {
                return; // Reached max capacity.
            }
        }
    }

    private int runningCallsForHost(RealCall.AsyncCall call) {
        int result = 0;
        for (RealCall.AsyncCall c : runningAsyncCalls) {
            // A linear scan comparing host() with equals, so the cost grows with the number of
            // running calls.
            if (c.host().equals(call.host())) {
                result++;
            }
        }
        return result;
    }

    @Override
    public synchronized void executed(RealCall call) {
        runningSyncCalls.add(call);
    }

    /** Returns a snapshot of the calls currently awaiting execution. */
    @Override
    public synchronized List queuedCalls() {
        // A fresh list wrapped as unmodifiable, so later queue changes do not show through it.
        List<Call> result = new ArrayList<Call>();
        for (RealCall.AsyncCall asyncCall : readyAsyncCalls) {
            result.add(asyncCall.get());
        }
        return Collections.unmodifiableList(result);
    }

    /** Returns a snapshot of the calls currently being executed. */
    @Override
    public synchronized List runningCalls() {
        List<Call> result = new ArrayList<Call>();
        result.addAll(runningSyncCalls);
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

    /**
     * A weak network gives 2; otherwise WiFi 6, 2G 2, 3G 4, 4G 6, and 4 for unknown or any other
     * type.
     */
    private int maxRequests() {
        int currentRequests;
        UltraNetInternal client = UltraNetInternal.getInstance();

        if (client != null) {
            NetworkAnalyst networkAnalyst = client.networkAnalyst();

            if (networkAnalyst.isNetworkWeak()) {
                return 2;
            }

            int networkType = networkAnalyst.networkInfoHelper().getNetworkType();

            switch (networkType) {
                case NetworkInfoHelper.TYPE_WIFI:
                    currentRequests = 6;
                    break;

                case NetworkInfoHelper.TYPE_2G:
                    currentRequests = 2;
                    break;

                case NetworkInfoHelper.TYPE_3G:
                    currentRequests = 4;
                    break;

                case NetworkInfoHelper.TYPE_4G:
                    currentRequests = 6;
                    break;

                case NetworkInfoHelper.TYPE_UNKNOWN:
                default:
                    currentRequests = 4;
                    break;
            }
        } else {
            currentRequests = maxRequests;
        }

        return currentRequests;
    }

    /**
     * Uses the same table as maxRequests(), so with a network analyst present the per-host cap
     * always equals the total cap.
     */
    private int maxRequestsPerHost() {
        int currentRequestsPerHost;
        UltraNetInternal client = UltraNetInternal.getInstance();

        if (client != null) {
            NetworkAnalyst networkAnalyst = client.networkAnalyst();

            if (networkAnalyst.isNetworkWeak()) {
                return 2;
            }

            int networkType = networkAnalyst.networkInfoHelper().getNetworkType();

            switch (networkType) {
                case NetworkInfoHelper.TYPE_WIFI:
                    currentRequestsPerHost = 6;
                    break;

                case NetworkInfoHelper.TYPE_2G:
                    currentRequestsPerHost = 2;
                    break;

                case NetworkInfoHelper.TYPE_3G:
                    currentRequestsPerHost = 4;
                    break;

                case NetworkInfoHelper.TYPE_4G:
                    currentRequestsPerHost = 6;
                    break;

                case NetworkInfoHelper.TYPE_UNKNOWN:
                default:
                    currentRequestsPerHost = 4;
                    break;
            }
        } else {
            currentRequestsPerHost = maxRequestsPerHost;
        }

        return currentRequestsPerHost;
    }
}
