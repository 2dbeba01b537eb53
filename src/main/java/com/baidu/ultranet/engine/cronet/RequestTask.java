/*
 * Runs one Cronet request on a dispatcher pool thread and turns the engine callbacks into one
 * result for the listener. run() builds and starts the UrlRequest, then blocks on lock until a
 * terminal callback (redirect error, success, failure or cancel) sets failed and calls
 * wakeWaiters. When the response starts, the headers bundle and a ResponseSource go to a
 * DeliverTask. onReadCompleted adds body chunks to the shared Buffer under lock, and
 * ResponseSource.read waits there for them. If no response ever started, run() reports the stored
 * exception, or an EngineException, through deliverCallback. Connect, read and write timeouts
 * store a SocketTimeoutException and cancel the request.
 */
package com.baidu.ultranet.engine.cronet;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.ultranet.Log;
import com.baidu.ultranet.remote.RequestParams;
import com.baidu.ultranet.remote.ResultListener;
import com.baidu.ultranet.engine.cronet.util.BundleHelper;
import com.baidu.ultranet.engine.cronet.util.BundleWriter;
import com.baidu.ultranet.engine.cronet.util.RequestState;
import com.baidu.ultranet.extent.log.Timeline;
import com.baidu.ultranet.utils.EngineException;
import com.baidu.ultranet.utils.KeepMethod;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.AsyncTimeout;
import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import okio.Timeout;

import org.chromium.net.UrlRequest;
import org.chromium.net.UrlRequestException;
import org.chromium.net.UrlResponseInfo;

public final class RequestTask implements Runnable {
    private final CronetDispatcher dispatcher;
    private final Bundle params;
    /**
     * Taken from the params bundle. It is the key under which the dispatcher registers this task.
     */
    private final long id;
    /**
     * Filled in onReadCompleted and drained by ResponseSource.read, and touched only while holding
     * lock.
     */
    private final Buffer body = new Buffer();
    /**
     * The monitor that run() and ResponseSource.read wait on. notifyAll is called for new body
     * data and from wakeWaiters.
     */
    private final Object lock = new Object();
    private volatile boolean cancelled;
    /**
     * Set by the first terminal callback, onSucceeded included, so it marks that the request has
     * ended. The !failed guards let only that first callback set the final exception and state.
     */
    private volatile boolean failed;
    /**
     * True once a DeliverTask has been queued or deliverCallback has run, so run() sends at most
     * one result through its own path.
     */
    private volatile boolean finished;
    private UrlRequest request;
    private RequestParams requestParams;
    private boolean followRedirects = true;
    private URL url;
    private String currentUrl;
    /**
     * Counts followed redirects. onRedirectReceived checks it against 2 for redirects to the
     * current URL and against 20 overall.
     */
    private int redirectCount;
    /**
     * run() sets the start time, onSucceeded derives the phase boundaries from it, and DeliverTask
     * reads the costs.
     */
    Timeline timeline = new Timeline();
    ResultListener listener;
    UrlResponseInfo responseInfo;
    /**
     * A direct 32 KiB buffer allocated when the response first starts and reused for each read. It
     * is set to null once the request ends.
     */
    private ByteBuffer readBuffer;
    /**
     * Written by the timeouts, the callbacks and run()'s catch blocks. A non-null value makes
     * ResponseSource.read stop waiting and, once body is empty, throw.
     */
    Exception exception;
    String routeEndpoint;
    Map<String, String> responseExtras;
    ArrayList<String> redirectUrls;
    private final RequestState requestState = new RequestState();
    /**
     * Armed before start() and before each followed redirect, and exited when a redirect or
     * response arrives. If it fires first, on okio's watchdog thread, the request is cancelled
     * with this timeout as its error.
     */
    private final AsyncTimeout connectTimeout = new AsyncTimeout() {
        @Override
        protected void timedOut() {
            exception = new SocketTimeoutException("cronet engine fail to connect in " + timeoutNanos() / 1000000 + "ms");
            RequestTask.this.cancel();
        }
    };
    /**
     * Armed only around the blocking wait in ResponseSource.read.
     */
    private final AsyncTimeout readTimeout = new AsyncTimeout() {
        @Override
        protected void timedOut() {
            exception = new SocketTimeoutException("cronet engine fail to read in " + timeoutNanos() / 1000000 + "ms");
            RequestTask.this.cancel();
        }
    };
    /**
     * Exited in run()'s finally. Starting it is left to whoever gets it from getWriteTimeout.
     */
    private final AsyncTimeout writeTimeout = new AsyncTimeout() {
        @Override
        protected void timedOut() {
            exception = new SocketTimeoutException("cronet engine fail to write in " + timeoutNanos() / 1000000 + "ms");
            RequestTask.this.cancel();
        }
    };

    public RequestTask(CronetDispatcher dispatcher, Bundle params, RequestParams requestParams, ResultListener listener) {
        this.dispatcher = dispatcher;
        this.params = params;
        this.id = BundleHelper.getRequestId(params);
        this.listener = listener;
        this.requestParams = requestParams;
        this.currentUrl = BundleHelper.getUrl(params);
        // timeout
        int connectTimeout = params.getInt("connect_timeout", 10000);
        int readTimeout = params.getInt("read_timeout", 10000);
        int writeTimeout = params.getInt("write_timeout", 10000);
        this.connectTimeout.timeout(connectTimeout, TimeUnit.MILLISECONDS);
        this.readTimeout.timeout(readTimeout, TimeUnit.MILLISECONDS);
        this.writeTimeout.timeout(writeTimeout, TimeUnit.MILLISECONDS);
    }

    public final AsyncTimeout getWriteTimeout() {
        return writeTimeout;
    }

    public final long getId() {
        return id;
    }

    /**
     * cancelled is set before the UrlRequest is cancelled, so any waiter that wakes sees it. If
     * request is still null, run() sees cancelled and never creates one.
     */
    public final void cancel() {
        cancelled = true;
        if (request != null) {
            request.cancel();
        }
        // Readers wake and stop on cancelled. run() goes back to waiting until a terminal callback
        // such as onCanceled sets failed.
        wakeWaiters();
    }

    private void wakeWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            // log
            if (Log.isLoggable(3)) {
                Log.d("ultranet_task", "start " + id + " " + params.getString("url"));
            }
            // register
            dispatcher.register(this);
            if (request == null && !cancelled) {
                CallbackHandler handler = new CallbackHandler();
                request = BundleHelper.createRequest(this, params, requestParams, handler, requestState, dispatcher.getEngine());
                // The connect timer starts before start(), so its window covers the whole connect.
                // The first redirect or response callback exits it.
                connectTimeout.enter();
                request.start();
                timeline.setStartMillis(System.currentTimeMillis());
                requestState.onStart();
                // start() returns at once and the engine calls back on its own threads, so the task
                // stays registered here until a terminal callback sets failed and wakes this wait.
                synchronized (lock) {
                    while (!failed) {
                        // An InterruptedException leaves the loop for the catch below, which
                        // stores it only if no error is stored yet.
                        lock.wait();
                    }
                }
            }
        } catch (Exception e) {
            // An error already stored by a callback or timeout is kept.
            if (exception == null) {
                exception = e;
            }
            e.printStackTrace();
        } catch (Throwable e) {
            if (exception == null) {
                exception = new IOException(e);
            }
            e.printStackTrace();
        } finally {
            // Both timers are exited whether run() returned or threw. exitQuietly swallows errors,
            // so delivery and unregister below still run.
            exitQuietly(connectTimeout);
            exitQuietly(getWriteTimeout());
            // finished is still false when no response was handed off: a redirect error, a
            // failure, a cancel, or an exception before start. The listener then gets an error
            // bundle.
            if (!finished) {
                deliverCallback();
            }
            requestParams = null;
            // From here on, dispatcher.cancel(id) no longer reaches this task.
            dispatcher.unregister(this);
        }

        // log
        if (Log.isLoggable(3)) {
            String isFailed = ((exception == null) ? "finish " : "fail ") + id + " " + params.getString("url");
            Log.d("ultranet_task", isFailed);
        }
    }

    /**
     * exit() returns whether the timer fired, and that result is not used. The timedOut callback
     * has already stored the error and cancelled the request.
     */
    private static void exitQuietly(AsyncTimeout timeout) {
        if (timeout != null) {
            try {
                timeout.exit();
            } catch (Throwable e) {
                // ignore exception
            }
        }
    }

    /**
     * Builds the error bundle on the calling thread and calls the listener on the pool, so run()
     * never waits on the listener. With no error stored, an EngineException is used, so the bundle
     * always describes an error.
     */
    private void deliverCallback() {
        finished = true;
        exception = (exception == null) ? new EngineException("engine fail to callback") : exception;
        final Bundle bundle = BundleHelper.fromException(exception);
        // Redirect URLs and any extras collected by onFailed go into the error bundle as well.
        BundleWriter.putExtras(responseExtras, bundle);
        BundleWriter.putRedirectUrls(redirectUrls, bundle);

        dispatcher.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The call callback.
                    ResultListener resultListener = listener;
                    if (resultListener != null) {
                        // An error result has no body reader, so the second argument is null.
                        resultListener.onResult(bundle, null);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    // The async task finish.
                    listener = null;
                }
            }
        });
    }

    /**
     * Callbacks from the engine. Each terminal callback first stores responseInfo and diagnostics.
     * Then, only if no earlier terminal callback ran, it sets exception, finishes requestState,
     * sets failed, releases readBuffer and wakes the waiters.
     */
    private final class CallbackHandler extends UrlRequest.Callback {
        @Override
        public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) throws Exception {
            if (Log.isLoggable(3)) {
                Log.d("ultranet", Thread.currentThread().getName() + " request " + id + " onRedirectReceived = " + newLocationUrl + ", status = " + request.byj());
            }
            // A redirect ends the connect phase, and the timer is armed again below if the
            // redirect is followed.
            connectTimeout.exit();
            // Every redirect target is recorded, followed or not, and reaches the listener in the
            // result bundle.
            if (newLocationUrl != null) {
                if (redirectUrls == null) {
                    redirectUrls = new ArrayList<>(2);
                }
                redirectUrls.add(newLocationUrl);
            }
            IOException e = null;
            if (followRedirects) {
                try {
                    // a redirect back to the current url is followed only twice
                    if (!newLocationUrl.equals(currentUrl) || redirectCount < 2) {
                        // A malformed location throws MalformedURLException. A null location
                        // throws at equals above. The catch below turns either into an
                        // IOException.
                        URL _url = new URL(newLocationUrl);
                        if (followRedirects) {
                            url = _url;
                            currentUrl = newLocationUrl;
                        }
                        // Post-increment means the check sees the old count: counts 0 to 19 pass,
                        // so 20 redirects are followed. On the 21st the check fails and
                        // redirectCount becomes 21.
                        if (followRedirects && redirectCount++ < 20) {
                            connectTimeout.enter();
                            request.byi();
                            return;
                        }
                    }
                } catch (Exception exception) {
                    e = new IOException(exception.getMessage()) ;
                }
            }
            // Reached when redirects are off, a limit is hit or the location is bad. The request
            // is cancelled here and this callback stores the error. If onCanceled follows, failed
            // is already set, so it changes only responseInfo.
            responseInfo = info;
            request.cancel();
            // Limit errors are NonEngineException and carry the count. Example: the 21st redirect
            // ends with "Redirect Error! 21".
            e = (e == null) ? new NonEngineException("Redirect Error! " + redirectCount) : e;
            if (!failed) {
                exception = e;
                requestState.onFinish();
                failed = true;
                readBuffer = null;
                wakeWaiters();
            }
        }

        @Override
        public void onResponseStarted(UrlRequest request, UrlResponseInfo info) throws Exception {
            if (Log.isLoggable(2)) {
                Log.v("ultranet", Thread.currentThread().getName() + " request " + id + " onResponseStarted, status = " + request.byj() + ", endpoint=" + request.byg());
            }
            connectTimeout.exit();
            responseInfo = info;
            // Allocated only once. onReadCompleted hands the same buffer back for each later read.
            if (readBuffer == null) {
                readBuffer = ByteBuffer.allocateDirect(32 * 1024);
            }
            Bundle bundle = BundleHelper.fromResponseInfo(responseInfo);
            BufferedSource source = Okio.buffer(new ResponseSource());
            // Set before the DeliverTask is queued, so run()'s finally never sends a second, error
            // result for this request.
            finished = true;
            // Delivery runs on the pool while the engine keeps reading. The listener pulls body
            // bytes through source, which waits on lock for them.
            dispatcher.getExecutor().execute(new DeliverTask(RequestTask.this, source, bundle));
            // Starts the first body read, and each onReadCompleted asks for the next one.
            request.read(readBuffer);
        }

        @Override
        public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer buffer) throws Exception {
            if (Log.isLoggable(2)) {
                Log.v("ultranet", Thread.currentThread().getName() + " request " + id + " onReadCompleted, status = " + request.byj());
            }
            responseInfo = info;
            ((java.nio.Buffer)buffer).flip();
            synchronized (lock) {
                // Done while holding lock, the monitor ResponseSource.read waits on. notifyAll
                // lets a waiting read check body.size() again.
                okio.a_2.a(body, buffer);
                lock.notifyAll();
            }
            ((java.nio.Buffer)buffer).clear();
            request.read(buffer);
        }

        @Override
        public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
            if (Log.isLoggable(2)) {
                Log.v("ultranet", Thread.currentThread().getName() + " request " + id + " onSucceeded, status = " + request.byj());
            }
            responseInfo = info;
            if (timeline != null && request != null) {
                try {
                    // Each duration is divided by 1000 before it is added to the millisecond start
                    // time.
                    long totalTime = request.byl();
                    long receivedTime = request.byp();
                    long dnsTime = request.bym();
                    long sslTime = request.byn();
                    long sendTime = request.byo();
                    // Connect time is what remains of the total after received, DNS and SSL time.
                    // Send time is not subtracted.
                    long connectTime = totalTime - receivedTime - dnsTime - sslTime;
                    long startTime = timeline.getStartMillis();
                    // A positive duration gives a phase of at least 1, a zero or negative one
                    // gives 0. Example: dnsTime 400 gives max(1, 0) = 1, 2500 gives 2, and 0
                    // leaves dnsEnd equal to start.
                    long dnsEndTime = startTime + Math.max(dnsTime > 0 ? 1 : 0, (long) (dnsTime / 1000f));
                    long connEndTime = dnsEndTime + Math.max(connectTime > 0 ? 1 : 0, (long) (connectTime / 1000f));
                    long sslEndTime = connEndTime + Math.max(sslTime > 0 ? 1 : 0, (long) (sslTime / 1000f));
                    long sendEndTime = sslEndTime + Math.max(sendTime > 0 ? 1 : 0, (long) (sendTime / 1000f));
                    // The phases are laid end to end from the start time in the order DNS,
                    // connect, SSL, send, each starting where the one before ended.
                    timeline.setDnsStartMillis(startTime);
                    timeline.setDnsEndMillis(dnsEndTime);
                    timeline.setConnectStartMillis(dnsEndTime);
                    timeline.setConnectEndMillis(connEndTime);
                    timeline.setSslStartMillis(connEndTime);
                    timeline.setSslEndMillis(sslEndTime);
                    timeline.setSendStartMillis(sslEndTime);
                    timeline.setSendEndMillis(sendEndTime);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // DeliverTask puts this into the final bundle as request_route when it is non-empty.
            routeEndpoint = request.byg();
            Map<String, String> extras = null;
            String dnsResult = request.byd();
            String dnsErrorCode = request.bye();
            String connectionAttempts = request.byf();
            String socketPoolInfo = request.byc();
            String superPipeInfo = request.getSuperPipeInfo();
            // A map is created only when some value is non-empty, so responseExtras stays null
            // when there are none.
            if (!TextUtils.isEmpty(dnsResult)) {
                extras = new HashMap<>();
                extras.put("dns_result", dnsResult);
            }
            if (!TextUtils.isEmpty(dnsErrorCode)) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.put("dns_error_code", dnsErrorCode);
            }
            if (!TextUtils.isEmpty(connectionAttempts)) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.put("connection_attempts", connectionAttempts);
            }
            if (!TextUtils.isEmpty(socketPoolInfo)) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.put("socket_pool_info", socketPoolInfo);
            }
            if (!TextUtils.isEmpty(superPipeInfo)) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.put("super_pipe_info", superPipeInfo);
            }
            // Written before failed, which is volatile, so a thread that sees failed also sees
            // these extras and routeEndpoint.
            responseExtras = extras;
            if (!failed) {
                // Success clears any earlier error, so a reader that drains the body gets -1
                // instead of an exception.
                exception = null;
                requestState.onFinish();
                failed = true;
                readBuffer = null;
                wakeWaiters();
            }
        }

        @Override
        public void onFailed(UrlRequest request, UrlResponseInfo info, UrlRequestException error) {
            if (Log.isLoggable(5)) {
                Log.w("ultranet", Thread.currentThread().getName() + " request " + id + " onFailed, " + error.toString() + ", status = " + request.byj());
            }
            responseInfo = info;
            // A NonEngineException that caused the engine error is passed on unwrapped. Otherwise
            // the engine's error itself is stored.
            exception = ((error != null && error.getCause() != null &&
                    error.getCause() instanceof NonEngineException) ? (NonEngineException) error.getCause() : error);
            Map<String, String> extras = null;
            // Only connection attempts and super pipe info are collected on failure.
            String connectionAttempts = request.byf();
            String superPipeInfo = request.getSuperPipeInfo();
            if (!TextUtils.isEmpty(connectionAttempts)) {
                extras = new HashMap<>();
                extras.put("connection_attempts", connectionAttempts);
            }
            if (!TextUtils.isEmpty(superPipeInfo)) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.put("super_pipe_info", superPipeInfo);
            }
            responseExtras = extras;
            if (!failed) {
                exception = exception;
                requestState.onFinish();
                failed = true;
                readBuffer = null;
                wakeWaiters();
            }
        }

        @Override
        public void onCanceled(UrlRequest request, UrlResponseInfo info) {
            if (Log.isLoggable(3)) {
                Log.d("ultranet", Thread.currentThread().getName() + " request " + id + " onCanceled, status = " + request.byj());
            }
            responseInfo = info;
            // A timeout or redirect error already stored is kept. A plain cancel is reported as
            // IOException("Cancelled").
            Exception e = (exception == null) ? new IOException("Cancelled") : exception;
            if (!failed) {
                exception = e;
                requestState.onFinish();
                failed = true;
                readBuffer = null;
                wakeWaiters();
            }
        }
    }

    /**
     * read waits under lock until byteCount bytes are buffered or the request ends, is cancelled
     * or has recorded an exception. It then returns whatever is buffered, which may be fewer
     * bytes, or -1 once a complete body is empty; a failed or cancelled one then throws its cause.
     */
    private final class ResponseSource implements Source, KeepMethod {
        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            if (Log.isLoggable(2)) {
                Log.v("ultranet", Thread.currentThread().getName() + " request " + id + " read");
            }
            synchronized (lock) {
                try {
                    readTimeout.enter();
                    // Block until enough of the body has arrived or the request ends.
                    while (body.size() < byteCount && !failed && !cancelled && !failed && exception == null) {
                        try {
                            // An interrupt is printed and the wait goes on.
                            lock.wait();
                        } catch (InterruptedException ignored) {
                            ignored.printStackTrace();
                        }
                    }
                } catch (Throwable t) {
                    // The timer is exited before rethrowing, so it cannot fire after the wait has
                    // ended.
                    readTimeout.exit();
                    throw t;
                }
                // True when the timer fired during the wait. The error is thrown even if bytes are
                // buffered.
                if (readTimeout.exit()) {
                    long timeout = readTimeout.timeoutNanos();
                    throw new SocketTimeoutException("cronet engine fail to read in " + timeout / 1000000 + "ms");
                }
                // Returns up to byteCount bytes, fewer when the request has ended, and -1 only
                // when body is empty.
                long read = body.read(sink, byteCount);
                // Once the buffered bytes are drained, a failed or cancelled body raises its cause
                // instead of ending as if it were complete.
                Exception cause = exception;
                // Example: after a cancel with no stored error, cancelled is true and failed false
                // until onCanceled, so an empty read throws IOException("Cancelled"). After
                // onSucceeded, exception is null and failed is true, so it returns -1.
                if (read == -1 && (cause != null || cancelled && !failed)) {
                    throw cause instanceof IOException ? (IOException) cause
                            : cause == null ? new IOException("Cancelled") : new IOException(cause);
                }
                if (Log.isLoggable(2)) {
                    Log.v("ultranet", Thread.currentThread().getName() + " request " + id + ", " + read + " bytes read");
                }
                return read;
            }
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }

        @Override
        public void close() throws IOException {
            if (!failed) {
                cancel();
            }
        }
    }
}
