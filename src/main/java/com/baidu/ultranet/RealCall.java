/*
 * Runs a request at most once per instance: execute and enqueue both set executed under the
 * instance lock and throw if it was already set. execute registers with the dispatcher, runs on
 * the calling thread and deregisters in finally. enqueue wraps the callback in an AsyncCall, which
 * the dispatcher runs on its pool; that call gives at most one callback and then reports finished.
 * Each run creates a fresh OkHttpEngineExecutor and keeps it in a volatile field, so cancel, from
 * any thread, can stop the work in progress.
 */
package com.baidu.ultranet;

import com.baidu.ultranet.engine.EngineExecutor;
import com.baidu.ultranet.engine.okhttp.OkHttpEngineExecutor;

import java.io.IOException;

/**
 * A call of a client: runs its request once on an engine executor, now or on the client's
 * dispatcher, and reports to the dispatcher when it is done.
 */
public class RealCall implements Call {
    private final OkHttpClient client;
    private final Request originalRequest;
    /**
     * Guarded by the instance lock and set before any work, so a second execute or enqueue fails.
     */
    private boolean executed;
    /**
     * Volatile so that a cancel from another thread is seen by the running thread.
     */
    private volatile boolean canceled;
    /**
     * Set for each run and null until the call starts, which is why cancel checks it.
     */
    private volatile EngineExecutor executor;

    RealCall(OkHttpClient client, Request originalRequest) {
        this.client = client;
        this.originalRequest = originalRequest;
    }

    @Override
    public Request request() {
        return originalRequest;
    }

    @Override
    public Response execute() throws IOException {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        try {
            // Registered before the request runs, so cancelAll and runningCalls include it.
            client.dispatcher().executed(this);
            return getResponse(false);
        } finally {
            // Sits in finally so the dispatcher's count drops even when the request throws.
            client.dispatcher().finished(this);
        }
    }

    @Override
    public void enqueue(Callback responseCallback) {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        client.dispatcher().enqueue(new AsyncCall(responseCallback));
    }

    /** Stops the engine's work; a call not yet started fails with "Canceled" when it starts. */
    @Override
    public void cancel() {
        canceled = true;
        // Read once into a local, so the null check and the cancel act on the same executor.
        EngineExecutor current = executor;
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    private Response getResponse(boolean forWebSocket) throws IOException {
        // A call canceled before it starts fails here, before any engine executor is created.
        if (canceled) {
            throw new IOException("Canceled");
        }
        executor = new OkHttpEngineExecutor();
        return executor.execute(this, client, originalRequest, forWebSocket);
    }

    @Override
    public String toString() {
        return (canceled ? "canceled call to " : "call to ") + originalRequest.url();
    }

    /**
     * The queued form of the call, which the dispatcher runs on its executor.
     */
    public final class AsyncCall implements Runnable {
        private final Callback responseCallback;

        AsyncCall(Callback responseCallback) {
            this.responseCallback = responseCallback;
        }

        public String host() {
            return originalRequest.url().host();
        }

        public Request request() {
            return originalRequest;
        }

        public RealCall get() {
            return RealCall.this;
        }

        public void cancel() {
            RealCall.this.cancel();
        }

        @Override
        public void run() {
            // Records whether a callback was already given, so an IOException thrown from inside
            // the user's callback is logged instead of triggering a second callback.
            boolean signalled = false;
            try {
                Response response = getResponse(false);
                signalled = true;
                // A cancel that arrives after the response is ready still counts: the response is
                // closed and the caller gets a failure.
                if (canceled) {
                    response.close();
                    responseCallback.onFailure(RealCall.this, new IOException("Canceled"));
                } else {
                    responseCallback.onResponse(RealCall.this, response);
                }
            } catch (IOException e) {
                if (!signalled) {
                    responseCallback.onFailure(RealCall.this, e);
                } else {
                    Log.w("ultranet", "callback failure for " + RealCall.this + ": " + e);
                }
            } finally {
                // Always reports to the dispatcher, so it frees the slot and promotes waiting
                // calls.
                client.dispatcher().finished(this);
            }
        }

        @Override
        public String toString() {
            return RealCall.this.toString() + " (priority " + originalRequest.priority() + ")";
        }
    }
}
