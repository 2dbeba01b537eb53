/*
 * Queues HTTP tasks by priority and starts them on a shared thread pool while a pluggable strategy
 * allows more to run. enqueue puts a task into the priority queue and into a request-keyed pending
 * map, then dispatchNext moves tasks from the queue into the active map and onto the executor.
 * finished and cancel drop tasks from those maps, and finished runs another dispatch pass so freed
 * slots are refilled. Both maps are keyed by request, so each map tracks at most one task per
 * request.
 */
package com.baidu.tuan.core.dataservice.http.impl.okhttp;

import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.impl.BaseHttpTask;
import com.baidu.tuan.core.dataservice.mapi.Priority;
import com.baidu.tuan.core.util.DynamicPriorityBlockingQueue;
import com.baidu.tuan.core.util.Log;
import com.baidu.ultranet.internal.Util;

import java.util.Comparator;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpDispatcher implements Dispatcher {

    /**
     * The pool has 4 core threads, no upper bound and a SynchronousQueue, so each submission goes
     * to an idle thread or a new one and never waits in a queue. Threads above four exit after 60
     * idle seconds. Concurrency is capped by the strategy, not by this pool.
     */
    protected static final ExecutorService executor = new ThreadPoolExecutor(4, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), Util.threadFactory("HttpTask Dispatcher", false));

    private final ConcurrentHashMap<HttpRequest, BaseHttpTask> activeTasks = new ConcurrentHashMap<HttpRequest, BaseHttpTask>();

    private final ConcurrentHashMap<HttpRequest, BaseHttpTask> pendingTasks = new ConcurrentHashMap<HttpRequest, BaseHttpTask>();

    /**
     * Orders tasks by ascending priority value; a null task or request compares equal to anything,
     * so it has no defined position.
     */
    private final Queue<BaseHttpTask> pendingQueue = new DynamicPriorityBlockingQueue<BaseHttpTask>(16, new Comparator<BaseHttpTask>() {
        @Override
        public int compare(BaseHttpTask lhs, BaseHttpTask rhs) {
            if (lhs == null || rhs == null || lhs.request() == null || rhs.request() == null) {
                return 0;
            }
            return lhs.request().priority().value() - rhs.request().priority().value();
        }
    });

    private Strategy strategy;

    public HttpDispatcher(Strategy strategy) {
        // A null strategy falls back to DefaultStrategy with a limit of six.
        this.strategy = strategy == null ? new DefaultStrategy() : strategy;
    }

    public HttpDispatcher() {
        this(new DefaultStrategy());
    }

    @Override
    public void enqueue(BaseHttpTask task) {
        // Adding the task before dispatching lets dispatchNext start it at once if the strategy
        // allows.
        pendingQueue.add(task);
        pendingTasks.put(task.request(), task);
        dispatchNext();
    }

    private void executeTask(BaseHttpTask task) {
        // putIfAbsent keeps a second task for an equal request from starting while the first is
        // still active.
        if (activeTasks.putIfAbsent(task.request(), task) == null) {
            task.executeOnExecutor(executor);
        } else {
            //不应该进入这里
            Log.e("http-dispatcher", "cannot exec duplicate request (same instance)");
        }
    }

    private void dispatchNext() {
        // The outer check avoids polling at all when no slot is free.
        if (strategy.allowExecute(this)) {
            while (!pendingQueue.isEmpty()) {
                BaseHttpTask task = pendingQueue.poll();
                if (task != null) {
                    // A refused head task is put back and the loop stops, so the tasks behind it
                    // also wait for the next finished call. Example with DynamicPoolStrategy: six
                    // tasks are running and the head task is LOW with a limit of 2, so it is
                    // re-offered and nothing else starts.
                    if (!strategy.allowExecute(this, task)) {
                        pendingQueue.offer(task);
                        break;
                    }
                    pendingTasks.remove(task.request());
                    executeTask(task);
                    // Rechecked after each start because executeTask has just raised the running
                    // count.
                    if (!strategy.allowExecute(this)) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean finished(BaseHttpTask task) {
        // The two-argument remove succeeds only if this exact task is still active for its
        // request. It returns false for a task that cancel already removed, and callers use that
        // to suppress delivery.
        boolean success = task != null && activeTasks.remove(task.request(), task);
        dispatchNext();
        return success;
    }

    @Override
    public void cancel(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler, boolean mayInterruptIfRunning) {
        BaseHttpTask task = activeTasks.get(request);
        // Only the handler that issued the request can cancel it; the handlers are compared by
        // identity.
        if (task != null && task.getHandler() == handler) {
            activeTasks.remove(request, task);
            task.cancel(mayInterruptIfRunning);
        }
        BaseHttpTask pending = pendingTasks.get(request);
        if (pending != null && pending.getHandler() == handler) {
            // A pending task is removed from both the queue and the map so that dispatchNext never
            // starts it.
            pendingQueue.remove(pending);
            pendingTasks.remove(request, pending);
        }
    }

    @Override
    public int runningTasks() {
        return activeTasks.size();
    }

    public static class DefaultStrategy implements Strategy {

        private int maxRequests;

        public DefaultStrategy() {
            this(6);
        }

        public DefaultStrategy(int maxRequests) {
            // Values below one are raised to one, so DefaultStrategy(0) still runs one task at a
            // time.
            this.maxRequests = Math.max(1, maxRequests);
        }

        @Override
        public boolean allowExecute(Dispatcher dispatcher, BaseHttpTask task) {
            // Unlike the single-argument check, this one also refuses a task with no request,
            // which leaves that task queued.
            return dispatcher != null && task != null && task.request() != null && dispatcher.runningTasks() < getMaxRequests();
        }

        @Override
        public boolean allowExecute(Dispatcher dispatcher) {
            return dispatcher != null && dispatcher.runningTasks() < getMaxRequests();
        }

        private int getMaxRequests() {
            return maxRequests;
        }
    }

    /**
     * Limits concurrency per priority: a task may start only while fewer tasks are running than
     * its own priority allows, whatever the priorities of the running tasks.
     */
    public static class DynamicPoolStrategy implements Strategy {
        @Override
        public boolean allowExecute(Dispatcher dispatcher, BaseHttpTask task) {
            return dispatcher != null && task != null && task.request() != null && dispatcher.runningTasks() < limitFor(task.request().priority());
        }

        @Override
        public boolean allowExecute(Dispatcher dispatcher) {
            return dispatcher != null && dispatcher.runningTasks() < maxLimit();
        }

        /**
         * Takes the highest limit over every priority and the default, which is 8 (from URGENT)
         * with the values below. This is the gate for starting any task at all.
         */
        private int maxLimit() {
            int max = defaultLimit();
            for (Priority priority : Priority.values()) {
                max = Math.max(max, limitFor(priority));
            }
            return max;
        }

        protected int limitFor(Priority priority) {
            // A missing priority, or any value not listed, gets defaultLimit; subclasses may
            // override both limitFor and defaultLimit.
            if (priority == null) {
                return defaultLimit();
            }

            switch (priority) {
                case IDLE:
                    return 1;
                case LOW:
                    return 2;
                case MEDIUM:
                    return 3;
                case HIGH:
                    return 6;
                case URGENT:
                    return 8;
                default:
                    return defaultLimit();
            }
        }

        protected int defaultLimit() {
            return 6;
        }
    }
}
