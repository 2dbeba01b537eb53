package com.baidu.ultranet.engine.cronet;

import a.a_2;
import a.ad;
import a.af;
import a.f;
import a.i;
import a.p;
import a.t;

import android.os.Bundle;
import android.os.RemoteException;

import com.baidu.ultranet.Cookie;
import com.baidu.ultranet.Headers;
import com.baidu.ultranet.OkHttpClient;
import com.baidu.ultranet.Request;
import com.baidu.ultranet.RequestBody;
import com.baidu.ultranet.Response;
import com.baidu.ultranet.bridge.IRemoteCallback;
import com.baidu.ultranet.bridge.IRemoteSource;
import com.baidu.ultranet.bridge.IUltraNetBridge;
import com.baidu.ultranet.engine.cronet.util.RemoteAdapter;
import com.baidu.ultranet.engine.cronet.util.RemoteIO;
import com.baidu.ultranet.extent.io.SpeedAnalysisSource;
import com.baidu.ultranet.internal.Util;
import com.baidu.ultranet.internal.Version;
import com.baidu.ultranet.internal.http.RealResponseBody;
import com.baidu.ultranet.utils.CancelException;
import com.baidu.ultranet.utils.EngineException;
import com.baidu.ultranet.utils.KeepMethod;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.chromium.net.UrlRequestException;

/** One engine per executed request. Small request bodies are handed to the bridge in memory, bodies of unknown
 * length or of at least 16KB are streamed through a {@link Transfer}. */
public class CronetHttpEngine {

    /**
     * Holds the request's shared state. One instance serves one attempt only: readResponseLock
     * opens once and never resets, so a retry needs a new engine (see recover).
     */
    private final OkHttpClient client;
    private final Request userRequest;
    private final IUltraNetBridge bridge;

    private boolean streamMode;
    private boolean transparentGzip;

    private long requestId;
    Transfer transfer; // Valid during streamMode
    final CountDownLatch readResponseLock = new CountDownLatch(1);
    IOException exception; // Failure cause if the engine has failed.
    Response userResponse; // The response containing all headers but not body.

    public CronetHttpEngine(OkHttpClient client, Request request, IUltraNetBridge bridge) {
        this.client = client;
        this.userRequest = request;
        this.bridge = bridge;
    }

    /** Prepare for the request then begin dispatching Request to bridge. */
    public void sendRequest()
            throws RemoteException, EngineException, EOFException, InterruptedIOException, ProtocolException {

        if (bridge == null) {
            throw new EngineException("ultranet bridge is null");
        }

        // networkRequest must run before toBundle because it sets transparentGzip, which toBundle
        // reads.
        Request request = networkRequest(userRequest);
        RequestBody body = userRequest.body();
        Bundle bundle = RemoteAdapter.toBundle(client, request, !transparentGzip);
        requestId = RemoteAdapter.getId(bundle);

        // A length of -1 means unknown, so such bodies always stream. Only known lengths under
        // 16384 bytes go in memory, which keeps them within the fixed 16KB array in
        // sendRequestAtOnce.
        if (body != null && (body.contentLength() <= -1 || body.contentLength() >= 16 * 1024)) {
            // Using streamMode only when request has a body of unknown length or a large body
            streamMode = true;
            sendRequestStreaming(bundle, request, body);
        } else {
            sendRequestAtOnce(bundle, request, body);
        }
    }

    private void sendRequestAtOnce(Bundle bundle, final Request request, RequestBody body)
            throws RemoteException, EOFException, InterruptedIOException, ProtocolException {

        // The body is known to be under 16KB here, so the drain loop below cannot overrun the
        // array.
        if (body != null) { // Using inMemory way if request body is happen to be small
            byte[] bytes = new byte[16 * 1024];
            f buffer = new f();
            body.writeTo(buffer);
            int length = 0;
            while (buffer.a() > 0) {
                length += buffer.a(bytes, length, bytes.length - length);
            }
            bundle.putByteArray("body", bytes);
        }

        // No source is passed because the body already travels inside the bundle.
        bridge.sendRequest(bundle, null, new IRemoteCallback.Stub() {
            @Override
            public void onRemoteCallback(Bundle result, IRemoteSource source) {
                if (RemoteAdapter.isSucceed(result)) {
                    // Only the first successful callback builds the response. readResponse blocks
                    // on readResponseLock until countDown runs, on success and on failure alike.
                    if (userResponse == null) {
                        userResponse = RemoteAdapter.toResponse(request, result, source);
                    }
                } else {
                    exception = RemoteAdapter.getException(result);
                }
                readResponseLock.countDown();
            }
        });
    }

    private void sendRequestStreaming(Bundle bundle, final Request request, RequestBody body)
            throws RemoteException, EOFException, InterruptedIOException, ProtocolException {

        // The transfer must exist before the bridge is called, since the remote source below reads
        // from it.
        transfer = new Transfer(this, client.connectTimeoutMillis(), client.writeTimeoutMillis());

        bridge.sendRequest(bundle, new IRemoteSource.Stub() {
            @Override
            public Bundle read(byte[] buffer, int offset, int byteCount) {
                Bundle bundle = null;
                try {
                    // IO failures go back as a failed bundle rather than being thrown across the
                    // bridge.
                    bundle = RemoteIO.readSucceed(transfer.read(buffer, offset, byteCount));
                } catch (IOException e) {
                    e.printStackTrace();
                    bundle = RemoteIO.readFailed(e);
                }
                return bundle;
            }
        }, new IRemoteCallback.Stub() {
            @Override
            public void onRemoteCallback(Bundle bundle, IRemoteSource source) {
                // We don't care about the engine succeed or not as long as the response is built
                if (RemoteAdapter.isSucceed(bundle)) {
                    if (userResponse == null) {
                        userResponse = RemoteAdapter.toResponse(request, bundle, source);
                    }
                } else {
                    exception = RemoteAdapter.getException(bundle);
                }
                readResponseLock.countDown();
            }
        });

        // The body is written on this thread while the bridge drains it through Transfer.read.
        // Writes block whenever more than 32KB is pending.
        i buffer = t.a(transfer);
        body.writeTo(buffer);
        buffer.e();
        // Wakes a reader waiting for a full chunk so it can take the final, shorter remainder.
        transfer.writeCompleted();
    }

    public Request getRequest() {
        return userRequest;
    }

    public Response getResponse() {
        // Only valid after readResponse has returned normally.
        if (userResponse == null)
            throw new IllegalStateException();
        return userResponse;
    }

    /** Recalculate the HTTP request headers in order to talk to the server. */
    private Request networkRequest(Request request) throws EOFException, InterruptedIOException, ProtocolException {
        Request.Builder result = request.newBuilder();

        // Headers the caller already set are left as they are.
        if (request.header("Host") == null) {
            result.header("Host", Util.hostHeader(request.url(), false));
        }

        if (request.header("Connection") == null) {
            result.header("Connection", "Keep-Alive");
        }

        // If we add an "Accept-Encoding: gzip" header field we're responsible 
        // for also decompressing the transfer stream.
        if (request.header("Accept-Encoding") == null) {
            transparentGzip = true;
            result.header("Accept-Encoding", "gzip");
        }

        List<Cookie> cookies = client.cookieJar().loadForRequest(request.url());
        if (!cookies.isEmpty()) {
            result.header("Cookie", cookieHeader(cookies));
        }

        if (request.header("User-Agent") == null) {
            result.header("User-Agent", Version.userAgent());
        }

        RequestBody body = request.body();
        // A body of length 0 still gets "Content-Length: 0". Unknown lengths (-1) get no header.
        if (body != null && body.contentLength() > -1) {
            result.header("Content-Length", Long.toString(body.contentLength()));
        }

        return result.build();
    }

    /** Returns a 'Cookie' HTTP request header with all cookies, like {@code a=b; c=d}. */
    private String cookieHeader(List<Cookie> cookies) {
        StringBuilder cookieHeader = new StringBuilder();
        // For example, cookies a=b and c=d give "a=b; c=d". An empty list gives an empty string,
        // but the caller skips that case.
        for (int i = 0, size = cookies.size(); i < size; i++) {
            if (i > 0)
                cookieHeader.append("; ");
            Cookie cookie = cookies.get(i);
            cookieHeader.append(cookie.name()).append('=').append(cookie.value());
        }
        return cookieHeader.toString();
    }

    /** If we made a request with {@code Accept-Encoding: gzip} we must strip that header field from the response
     * and replace it with a decompressing response body. This is necessary to hide the transparent gzip
     * compression from the application. */
    private Response unzip(final Response response) {
        // The header check uses userResponse. readResponse passes that same response in, so both
        // refer to the same headers.
        if (transparentGzip && "gzip".equalsIgnoreCase(userResponse.header("Content-Encoding"))) {
            if (response.body() == null) {
                return response;
            }

            p responseBody = new p(response.body().source());

            // Content-Length is dropped too, because the decompressed body no longer has the
            // encoded length.
            Headers strippedHeaders = response.headers().newBuilder().removeAll("Content-Encoding")
                    .removeAll("Content-Length").build();

            return response.newBuilder().headers(strippedHeaders).body(new RealResponseBody(strippedHeaders, t.a(responseBody)))
                    .build();
        }
        return response;
    }

    private Response speedAnalysis(Response response) {
        if (response.body() != null) {
            SpeedAnalysisSource speedAnalysisSource = new SpeedAnalysisSource(response.body().source());
            // The headers are kept unchanged; only the body source is wrapped.
            return response.newBuilder().body(new RealResponseBody(response.headers(), t.a(speedAnalysisSource)))
                    .build();
        }
        return response;
    }

    /** Cancel in background. */
    public void cancel() {
        // Each step has its own guard, so a failing bridge call still closes the transfer and
        // wakes the waiting reader.
        try {
            bridge.cancelRequest(requestId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Closing releases a producer blocked in Transfer.write.
        if (transfer != null) {
            try {
                transfer.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // An exception set earlier, such as a timeout from Transfer, is kept in preference to the
        // cancel marker.
        if (exception == null) {
            exception = new CancelException("Cancelled");
        }
        readResponseLock.countDown(); // Wake any thread that was sleep
    }

    public void readResponse() throws IOException {
        // Fails fast if a timeout or cancel has already been recorded.
        if (exception != null) {
            throw exception;
        }

        try {
            if (streamMode) {
                // We should wait for the stream completion that is indicates by onRemoteCallback invocation
                readResponseLock.await(client.readTimeoutMillis(), TimeUnit.MILLISECONDS);

                if (userResponse == null && exception == null) {
                    exception = new SocketTimeoutException(
                            "cronet engine fail to read in " + client.readTimeoutMillis() + "ms");
                }
            } else {
                // Just synchronize the invocations, and the exception, userResponse should be determined in 
                // onRemoteCallback callback before
                readResponseLock.await(client.connectTimeoutMillis() + 1000, TimeUnit.MILLISECONDS);

                if (userResponse == null && exception == null) {
                    exception = new SocketTimeoutException(
                            "cronet engine fail to connect in " + client.connectTimeoutMillis() + "ms");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // After an interrupt, cancel stores a CancelException, which is thrown below.
            cancel(); // Mark request canceled
        }

        if (exception != null) {
            throw exception;
        }

        if (userResponse == null) {
            throw new EngineException("engine fail"); // Unknown engine fail
        }

        // The speed wrapper goes on first, so it sees the bytes before unzip adds decompression on
        // top.
        userResponse = speedAnalysis(userResponse); // Collects the network speed info

        userResponse = unzip(userResponse); // If transparent gzip is involved
    }

    public CronetHttpEngine recover(UrlRequestException e)
            throws EOFException, InterruptedIOException, ProtocolException {
        if (isRetryable(getRequest(), e)) {
            // The new engine replays the original user request, not the rebuilt network request.
            return new CronetHttpEngine(client, getRequest(), bridge);
        }
        return null;
    }

    private boolean isRetryable(Request request, UrlRequestException e)
            throws EOFException, InterruptedIOException, ProtocolException {

        // We cannot retry a stream Request because this is already a streamed Request
        // Only retry for those Request without body
        boolean replayableEmptyBody = request != null
                && (request.body() == null || request.body().contentLength() == 0);

        // A streamed body has already been consumed from the caller and cannot be sent again.
        if (streamMode && !replayableEmptyBody) {
            return false;
        }
        return e.c();
    }

    /** Bodies can get really large, we're the one who makes this producer-consumer model mutually block with
     * a glimpse of memory usage. */
    static class Transfer implements ad, KeepMethod {
        private final CronetHttpEngine engine;
        private final f mData;
        private final a_2 mConnectTimeout, mWriteTimeout;

        private volatile boolean mFirstRead;
        private volatile boolean mWriteCompleted;
        private volatile boolean mClosed;

        public Transfer(final CronetHttpEngine engine, long connectTimeoutMillis, long writeTimeoutMillis) {
            this.engine = engine;
            this.mFirstRead = true;
            this.mData = new f();

            // Both timeouts record the cause first. cancel keeps an existing exception, so the
            // timeout message is the one the caller sees.
            mConnectTimeout = new a_2() {
                @Override
                protected void timedOut() {
                    engine.exception = new SocketTimeoutException(
                            "cronet engine fail to connect in " + timeoutNanos() / 1000000L + "ms");
                    try {
                        Transfer.this.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    engine.cancel(); // To terminate engine thread when timed out.
                }
            };

            mWriteTimeout = new a_2() {
                @Override
                protected void timedOut() {
                    engine.exception = new SocketTimeoutException(
                            "cronet engine fail to write in " + timeoutNanos() / 1000000L + "ms");
                    try {
                        Transfer.this.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    engine.cancel(); // To terminate engine thread when timed out.
                }
            };

            mConnectTimeout.timeout(connectTimeoutMillis, TimeUnit.MILLISECONDS);
            mWriteTimeout.timeout(writeTimeoutMillis, TimeUnit.MILLISECONDS);
            // The connect timeout runs from construction until the engine's first read.
            mConnectTimeout.enter();
        }

        @Override // In Client Thread
        public void write(f source, long byteCount) {
            synchronized (mData) {
                // 1024 << 5 = 32768 bytes. An interrupt is swallowed and the condition is checked
                // again. Close or completion releases the writer.
                while (!mClosed && !mWriteCompleted && mData.a() > (1024 << 5)) { // Max to hold 32KB data
                    try {
                        mData.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                mData.write(source, byteCount);

                // Wakes a reader once enough data has piled up.
                if (mData.a() > (1024 << 5)) {
                    mData.notifyAll();
                }
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public af timeout() {
            return af.NONE;
        }

        @Override
        public void close() throws IOException {
            // The flag is set before taking the lock so waiters see it as soon as they are
            // notified.
            mClosed = true;
            synchronized (mData) {
                mData.notifyAll();
            }
        }

        // In Engine Thread
        public int read(byte[] buffer, int offset, int byteCount) throws IOException {
            boolean filled = false;

            try {
                if (mFirstRead) {
                    mFirstRead = false;
                    mConnectTimeout.exit();
                } else {
                    // The write timeout also covers the wait between two reads.
                    mWriteTimeout.exit();
                }

                synchronized (mData) {
                    // Consumer: wait for available write or error when read buffer is not satiable
                    while (!mClosed && !mWriteCompleted && mData.a() < byteCount) {
                        try {
                            mData.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    int result = mData.a(buffer, offset, byteCount);

                    // The producer may be waiting for the buffer to drain, so wake it once the buffer runs low
                    if (mData.a() < byteCount) {
                        mData.notifyAll();
                    }

                    if (result >= byteCount) {
                        filled = true;
                    }
                    return result;
                }
            } finally { // Restart the write timeout only after a full read, outside of the synchronization block
                if (filled) {
                    mWriteTimeout.enter();
                }
            }
        }

        public void writeCompleted() {
            mWriteCompleted = true;
            synchronized (mData) {
                mData.notifyAll();
            }
        }
    }
}
