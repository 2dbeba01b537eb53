/*
 * Runs one HTTP request on a Chromium UrlRequest and delivers the outcome to a remote caller
 * through IRemoteCallback. run() registers with the service, builds the request, arms the connect
 * timeout and then blocks in a private MessageLoop until setResponseDataCompleted quits it.
 * CronetRequestCallback records response info and appends body chunks to a shared Buffer under
 * mResponseDataReadLock, waking readers each time. When the response starts, notifyResponse hands
 * the headers and a pull-based body to the caller on the service executor. ResponseSource waits on
 * the same lock for data. If no response was handed over by the end of run(), notifyFailure sends
 * the error instead.
 */
package com.baidu.ultranet.engine.cronet;

import stream.Buffer;
import stream.CallTimeout;
import stream.PluginStateHelper;
import stream.RefreshIconHandler;
import stream.ResponseBody;
import stream.Source;
import stream.Timeout;

import android.os.Bundle;

import com.baidu.ultranet.Log;
import com.baidu.ultranet.bridge.IRemoteCallback;
import com.baidu.ultranet.bridge.IRemoteSource;
import com.baidu.ultranet.engine.cronet.util.CronetStatUtils;
import com.baidu.ultranet.engine.cronet.util.MessageLoop;
import com.baidu.ultranet.engine.cronet.util.RemoteAdapter;
import com.baidu.ultranet.engine.cronet.util.RemoteIO;
import com.baidu.ultranet.extent.log.Timeline;
import com.baidu.ultranet.internal.Util;
import com.baidu.ultranet.utils.EngineException;
import com.baidu.ultranet.utils.KeepMethod;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.chromium.net.UrlRequest;
import org.chromium.net.UrlRequestException;
import org.chromium.net.UrlResponseInfo;

public class CronetSession implements Runnable {

    private static final String TAG = "ultranet";
    /**
     * Redirect cap: mRedirectCount is compared before its increment, so counts 0 to 19 are
     * followed and the 21st redirect is refused.
     */
    private static final int MAX_FOLLOW_UPS = 20;
    final Bundle mArgs;
    final long mId;
    /**
     * Filled by onReadCompleted and drained by ResponseSource.read; both touch it only while
     * holding mResponseDataReadLock.
     */
    final Buffer mResponseBodyBuffer = new Buffer();
    /**
     * Also the monitor readers wait on; writers call notifyAll after appending data, completing or
     * cancelling.
     */
    final Object mResponseDataReadLock = new Object();
    /**
     * Volatile because it is set on the loop thread but read by reader threads and by close().
     */
    volatile boolean mCompletedCalled;
    /**
     * Cause of failure; written by timeouts, onFailed, run()'s catch and callback errors, and
     * overwritten by setResponseDataCompleted's argument. Any non-null value makes
     * shouldContinue() false.
     */
    Exception mException;
    UrlResponseInfo mResponseInfo;
    Map mExtraInfo;
    URL mUrl;
    int mRedirectCount;
    String mUrlString;
    IRemoteCallback mCallback;
    /**
     * When false, onRedirectReceived skips following and ends the request with "Redirect Error!
     * n".
     */
    boolean mFollowRedirects = true;
    private IRemoteSource mSource;
    private volatile boolean mIsCancelled;
    /**
     * Set before either callback is queued, so the finally block in run() does not send a failure
     * after a response was delivered.
     */
    private volatile boolean mHasDoneCallback;
    /**
     * Direct 32 KiB buffer allocated on the first response start and reused for every chunk;
     * dropped on completion.
     */
    ByteBuffer mBuffer;
    /**
     * run() stays inside loop() until setResponseDataCompleted calls quit(); it is also passed to
     * the request builder.
     */
    private final MessageLoop mMessageLoop = new MessageLoop();
    Timeline mTimeline = new Timeline();
    private final CronetService mService;
    private UrlRequest mRequest;

    /**
     * Armed in run() before the start call and again for each followed redirect; exited when a
     * redirect or the response arrives. On expiry it records the limit in ms (10000 by default
     * gives "in 10000ms") and cancels.
     */
    final CallTimeout mConnectTimeout = new CallTimeout() {
        @Override
        protected void timedOut() {
            mException = new SocketTimeoutException("cronet engine fail to connect in "
                    + (timeoutNanos() / (1000 * 1000)) + "ms");
            cancel();
        }
    };

    /**
     * Entered only around the wait in ResponseSource.read, so each read call gets its own full
     * window.
     */
    final CallTimeout mReadTimeout = new CallTimeout() {
        @Override
        protected void timedOut() {
            mException = new SocketTimeoutException("cronet engine fail to read in "
                    + (timeoutNanos() / (1000 * 1000)) + "ms");
            cancel();
        }
    };

    /**
     * run() only exits this timeout on its way out; writeTimeout() exposes it to other code.
     */
    private final CallTimeout mWriteTimeout = new CallTimeout() {
        @Override
        protected void timedOut() {
            mException = new SocketTimeoutException("cronet engine fail to write in "
                    + (timeoutNanos() / (1000 * 1000)) + "ms");
            cancel();
        }
    };

    public CallTimeout writeTimeout() {
        return mWriteTimeout;
    }

    /**
     * Body source handed to the caller; reads block on the session's lock until the loop thread
     * supplies data or finishes.
     */
    class ResponseSource implements Source, KeepMethod {

        final CronetSession owner;

        ResponseSource(CronetSession owner) {
            this.owner = owner;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {

            if (Log.isLoggable(2)) {
                Log.v(TAG, Thread.currentThread().getName() + " request " + owner.mId + " read");
            }

            // The monitor must be held both to wait and to read the buffer consistently with the
            // appending thread.
            synchronized (owner.mResponseDataReadLock) {
                try {
                    owner.mReadTimeout.enter();
                    // Waits for a full byteCount unless the body ends or stops first; with 8192
                    // requested and 3000 buffered it keeps waiting, but on completion it returns
                    // the 3000.
                    while ((owner.mResponseBodyBuffer.size() < byteCount)
                            && (!owner.mCompletedCalled)
                            && owner.shouldContinue()) {

                        try {
                            owner.mResponseDataReadLock.wait();
                        } catch (InterruptedException e) {
                            // Catch and ignore.
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable t) {
                    // The timer must be exited even when waiting throws, so it cannot fire
                    // cancel() later on a finished read.
                    owner.mReadTimeout.exit();
                    throw t;
                }

                // A true result is treated as the deadline having passed; timedOut() has already
                // cancelled, and the reader gets its own timeout exception.
                if (owner.mReadTimeout.exit()) {
                    final long timeout = owner.mReadTimeout.timeoutNanos() / (1000 * 1000);
                    throw new SocketTimeoutException("cronet engine fail to read in " + timeout + "ms");
                } else {
                    long read = owner.mResponseBodyBuffer.read(sink, byteCount);
                    // Once the buffered bytes are drained, a failed or cancelled body raises its
                    // cause instead of ending as if it were complete.
                    Exception cause = owner.mException;
                    // A non-IO cause is wrapped in an IOException; a cancel with no recorded cause
                    // and no completion becomes IOException("Cancelled").
                    if (read == -1 && (cause != null || owner.mIsCancelled && !owner.mCompletedCalled)) {
                        throw cause instanceof IOException ? (IOException) cause
                                : cause == null ? new IOException("Cancelled") : new IOException(cause);
                    }
                    if (Log.isLoggable(2)) {
                        Log.v(TAG, Thread.currentThread().getName() + " request " + owner.mId + ", " + read + " bytes read");
                    }

                    return read;
                }
            }
        }

        @Override
        public Timeout timeout() {
            // Deadlines are enforced by mReadTimeout inside read(), not through this Timeout.
            return Timeout.NONE;
        }

        @Override
        public void close() {
            // Closing an unfinished body cancels the request; after completion there is nothing to
            // stop.
            if (!owner.mCompletedCalled) {
                owner.cancel();
            }
        }
    }

    public CronetSession(CronetService service, Bundle args, IRemoteSource source, IRemoteCallback callback) {
        this.mService = service;
        this.mArgs = args;
        this.mId = RemoteAdapter.getId(args);
        this.mCallback = callback;
        this.mSource = source;
        this.mUrlString = RemoteAdapter.getUrl(args);

        // Timeouts come from args in milliseconds and default to 10 seconds each.
        int connectTimeout = args.getInt("connect_timeout", 10000);
        int readTimeout = args.getInt("read_timeout", 10000);
        int writeTimeout = args.getInt("write_timeout", 10000);
        mConnectTimeout.timeout(connectTimeout, TimeUnit.MILLISECONDS);
        mReadTimeout.timeout(readTimeout, TimeUnit.MILLISECONDS);
        mWriteTimeout.timeout(writeTimeout, TimeUnit.MILLISECONDS);
    }

    private UrlRequest buildRequest() {
        // Each built request gets a fresh callback bound to this session.
        CronetRequestCallback callback = new CronetRequestCallback(this);
        return RemoteAdapter.toCronetRequest(this, mArgs, mSource, callback, mMessageLoop, mService.engine());
    }

    public long getId() {
        return mId;
    }

    public void cancel() {
        // The flag is set before touching the request so the waiting loop sees it once woken;
        // readers are notified last.
        mIsCancelled = true;
        if (mRequest != null) {
            mRequest.i();
        }
        notifyResponseDataLock();
    }

    class CronetRequestCallback extends UrlRequest.Callback {

        final CronetSession owner;

        public CronetRequestCallback(CronetSession owner) {
            this.owner = owner;
        }

        @Override
        public void onRedirectReceived(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo, String s) {

            if (Log.isLoggable(3)) {
                Log.d(TAG, Thread.currentThread().getName() + " request " + owner.mId
                        + " onRedirectReceived = " + s + ", status = " + urlRequest.j());
            }

            // Any redirect response means the server answered, so the connect window closes here
            // and reopens only if the redirect is followed.
            owner.mConnectTimeout.exit();
            IOException error = null;
            if (owner.mFollowRedirects) {
                try {
                    // A redirect back to the current URL is only considered while fewer than two
                    // redirects were followed.
                    if (!s.equals(owner.mUrlString) || owner.mRedirectCount < 2) {
                        URL url = new URL(s);
                        boolean sameProtocol;
                        URL original = owner.mUrl;
                        if (original == null) {
                            // Before any redirect mUrl is unset, so the protocol is compared
                            // against the URL from args.
                            original = new URL(RemoteAdapter.getUrl(owner.mArgs));
                        }
                        sameProtocol = url.getProtocol().equals(original.getProtocol());
                        if (owner.mFollowRedirects) {
                            owner.mUrl = url;
                            owner.mUrlString = s;
                        }
                        // Follows only a same-protocol redirect under the cap; e.g. an
                        // http-to-https redirect sets "redirect with different protocol".
                        if (!owner.mFollowRedirects || !sameProtocol || owner.mRedirectCount++ >= MAX_FOLLOW_UPS) {
                            if (!sameProtocol) {
                                error = new IOException("redirect with different protocol");
                            }
                        } else {
                            // The connect window is re-armed for the new hop before the request
                            // continues.
                            owner.mConnectTimeout.enter();
                            urlRequest.h();
                            return;
                        }
                    }
                } catch (Exception e) {
                    // A malformed redirect URL ends up here and keeps only the exception's
                    // message.
                    error = new IOException(e.getMessage());
                }
            }
            // Every path that does not follow ends here; with no specific error, e.g. a same-URL
            // redirect at count 2, the cause is "Redirect Error! 2".
            owner.mResponseInfo = urlResponseInfo;
            urlRequest.i();
            owner.setResponseDataCompleted(error == null ? new IOException("Redirect Error! "
                    + owner.mRedirectCount) : error);
        }

        @Override
        public void onResponseStarted(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo) {

            if (Log.isLoggable(2)) {
                Log.v(TAG, Thread.currentThread().getName() + " request " + owner.mId
                        + " onResponseStarted, status = " + urlRequest.j()
                        + ", endpoint=" + urlRequest.f());
            }

            owner.mConnectTimeout.exit();
            owner.mResponseInfo = urlResponseInfo;
            if (owner.mBuffer == null) {
                owner.mBuffer = ByteBuffer.allocateDirect(32 * 1024);
            }
            // The caller receives headers and the body source before the first chunk is requested,
            // so reading overlaps the download.
            owner.notifyResponse();
            urlRequest.a(owner.mBuffer);
        }

        @Override
        public void onReadCompleted(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo, ByteBuffer byteBuffer) {

            if (Log.isLoggable(2)) {
                Log.v(TAG, Thread.currentThread().getName() + " request " + owner.mId
                        + " onReadCompleted, status = " + urlRequest.j());
            }

            owner.mResponseInfo = urlResponseInfo;
            ((java.nio.Buffer) byteBuffer).flip();
            synchronized (owner.mResponseDataReadLock) {
                // Appending and notifying under the lock wakes any reader waiting for more bytes.
                PluginStateHelper.append(owner.mResponseBodyBuffer, byteBuffer);
                owner.mResponseDataReadLock.notifyAll();
            }
            ((java.nio.Buffer) byteBuffer).clear();
            urlRequest.a(byteBuffer);
        }

        @Override
        public void onSucceeded(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo) {
            if (Log.isLoggable(2)) {
                Log.v(TAG, Thread.currentThread().getName() + " request " + owner.mId
                        + " onSucceeded, status = " + urlRequest.j());
            }
            owner.mResponseInfo = urlResponseInfo;
            // Stats are gathered before completion so the final short read can attach them to its
            // bundle.
            CronetStatUtils.calculateTimeline(urlRequest, owner.mTimeline);
            owner.mExtraInfo = CronetStatUtils.getExtraInfo(urlRequest);
            owner.setResponseDataCompleted(null);
        }

        @Override
        public void onFailed(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo, UrlRequestException e) {

            if (Log.isLoggable(5)) {
                Log.w(TAG, Thread.currentThread().getName() + " request " + owner.mId
                        + " onFailed, " + e.toString() + ", status = " + urlRequest.j());
            }

            owner.mResponseInfo = urlResponseInfo;
            owner.mException = e;
            owner.setResponseDataCompleted(owner.mException);
        }

        @Override
        public void onCanceled(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo) {

            if (Log.isLoggable(3)) {
                Log.d(TAG, Thread.currentThread().getName() + " request " + owner.mId
                        + " onCanceled, status = " + urlRequest.j());
            }

            owner.mResponseInfo = urlResponseInfo;
            // Keeps an earlier cause such as a timeout, so the caller sees why the cancel
            // happened.
            owner.setResponseDataCompleted(owner.mException == null ? new IOException("Cancelled") : owner.mException);
        }
    }


    private void notifyResponseDataLock() {
        synchronized (mResponseDataReadLock) {
            mResponseDataReadLock.notifyAll();
        }
    }

    /**
     * True only while the request is neither cancelled, finished nor failed; the read loop stops
     * waiting once it turns false.
     */
    final boolean shouldContinue() {
        return !mIsCancelled && !mCompletedCalled && mException == null;
    }

    private ResponseBody createResponseBody() {
        return RefreshIconHandler.wrap(new ResponseSource(this));
    }

    /**
     * Executed once per session; it returns only after the loop quits or an exception escapes.
     */
    @Override
    public void run() {
        try {
            if (Log.isLoggable(3)) {
                Log.d("ultranet_task", "start " + getId() + " " + mArgs.getString("url"));
            }
            mService.executed(this);
            // Guards against building and starting the request twice if run() is invoked again.
            if (mRequest == null) {
                mRequest = buildRequest();
                mConnectTimeout.enter();
                mRequest.g();
                mTimeline.setStartMillis(System.currentTimeMillis());
                mMessageLoop.loop();
            }
        } catch (Exception e) {
            // An earlier cause, such as a timeout, takes precedence over the exception that
            // unwound the loop.
            if (mException == null) {
                mException = e;
            }
            e.printStackTrace();
        } catch (Throwable t) {
            if (mException == null) {
                mException = new IOException(t);
            }
            t.printStackTrace();
        } finally {
            // Exiting the timers here keeps them from firing cancel() after the session has ended.
            exitTimeoutQuietly(mConnectTimeout);
            exitTimeoutQuietly(mWriteTimeout);

            // Make sure the caller always receives a callback.
            if (!mHasDoneCallback) {
                notifyFailure();
            }

            // The request-body source is released once the request is over; the service is told
            // last.
            mSource = null;
            mService.finished(this);
        }

        if (Log.isLoggable(3)) {
            Log.d("ultranet_task", ((mException == null) ? "finish " : "fail ") + getId() + " " + mArgs.getString("url"));
        }
    }

    private void exitTimeoutQuietly(CallTimeout timeout) {
        if (timeout != null) {
            try {
                timeout.exit();
            } catch (Throwable t) {
                // nothing
            }
        }
    }

    /**
     * Only the first completion counts; later callbacks such as onCanceled after a redirect error
     * are ignored. mException is written before the volatile flag so a thread seeing the flag also
     * sees the cause.
     */
    final void setResponseDataCompleted(Exception e) {
        if (!mCompletedCalled) {
            mException = e;
            mMessageLoop.quit();
            mCompletedCalled = true;
            mBuffer = null;
            notifyResponseDataLock();
        }
    }

    final void notifyResponse() {
        // The bundle is built from the current response info on the loop thread; the callback
        // itself runs on the service executor.
        final Bundle bundle = RemoteAdapter.toBundle(mResponseInfo);
        final ResponseBody body = createResponseBody();
        mHasDoneCallback = true;
        mService.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RemoteIO.RemoteSourceBackByBufferedSource returned = new RemoteIO.RemoteSourceBackByBufferedSource(body) {
                        @Override
                        public Bundle read(byte[] buffer, int byteOffset, int byteCount) {
                            Bundle filled = super.read(buffer, byteOffset, byteCount);
                            // A read shorter than requested is treated as the body's end, so stats
                            // and timeline are attached to that last bundle and the source is
                            // closed.
                            if (RemoteIO.getReadLength(filled) < byteCount) {
                                CronetStatUtils.mapToBundle(mExtraInfo, filled);
                                CronetStatUtils.timelineToBundle(mTimeline, filled);
                                Util.closeQuietly(this);
                            }
                            return filled;
                        }
                    };

                    IRemoteCallback callback = mCallback;
                    if (callback != null) {
                        callback.onRemoteCallback(bundle, returned);
                    }
                } catch (Throwable t) {
                    // A failure delivering the response cancels the request so the loop and
                    // readers stop.
                    mException = t instanceof Exception ? (Exception) t : new Exception(t);
                    t.printStackTrace();
                    cancel();
                } finally {
                    // Cleared after one use so no second callback reaches the caller through this
                    // session.
                    mCallback = null;
                }
            }
        });
    }

    private void notifyFailure() {
        mHasDoneCallback = true;
        // Keeps any recorded cause; otherwise reports a generic EngineException so the caller
        // never gets a failure without a reason.
        mException = mException == null ? new EngineException("engine fail to callback") : mException;
        final Bundle bundle = RemoteAdapter.toBundle(mException);
        mService.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    IRemoteCallback callback = mCallback;
                    if (callback != null) {
                        callback.onRemoteCallback(bundle, null);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    mCallback = null;
                }
            }
        });
    }
}
