/*
 * Runs HTTP requests for AbstractRequester objects on a fixed pool of four threads and delivers
 * each Response to its listener on the Android main thread. execute wraps the requester in a Call,
 * records it under its tag if one is given, and submits it. The Call runs perform, which loops
 * over fetch until it gets a body, a non-200 status, or an IO error the retry policy will not
 * retry. cancelRequests marks, disconnects and interrupts the calls of a tag, and both the worker
 * and the posted delivery check the cancel flags before the listener is called.
 */
package com.baidu.rigel.http;

import android.os.Handler;
import android.os.Looper;

import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ProgressListener;
import com.baidu.rigel.http.base.UploadRequester;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs requesters on a small thread pool over HttpURLConnection and hands each parsed response to
 * its listener on the main thread. Requests sent under a tag can be cancelled together; a
 * cancelled request delivers nothing.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Calls grouped by tag, guarded by synchronizing on the map itself. execute adds a call, untag
     * removes one finished call, and cancelRequests removes a whole tag at once.
     */
    private static final Map<String, List<Call>> TAGGED = new HashMap<String, List<Call>>();

    /**
     * One submitted request. cancelled and connection are volatile because cancelRequests writes
     * and reads them from another thread while the worker runs fetch.
     */
    private static final class Call implements Runnable {
        final AbstractRequester requester;
        final ResponseListener listener;
        final String tag;
        volatile boolean cancelled;
        volatile HttpURLConnection connection;
        Future<?> future;

        Call(AbstractRequester requester, ResponseListener listener, String tag) {
            this.requester = requester;
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public void run() {
            final Response response = perform(this);
            // Once untagged, a later cancelRequests for the tag no longer reaches this call, so
            // only the requester's own cancel can still stop the posted delivery.
            untag(this);
            // A null listener means the request still runs, but nothing is posted.
            if (cancelled || requester.isCancelled() || listener == null) {
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, because a cancel may arrive between the
                    // post and its execution.
                    if (!cancelled && !requester.isCancelled()) {
                        listener.onResponse(response);
                    }
                }
            });
        }
    }

    /**
     * tag may be null. Such a call cannot be cancelled by tag, only through its requester's
     * cancel.
     */
    public static void execute(AbstractRequester requester, ResponseListener listener, String tag) {
        Call call = new Call(requester, listener, tag);
        if (tag != null) {
            synchronized (TAGGED) {
                List<Call> calls = TAGGED.get(tag);
                if (calls == null) {
                    calls = new ArrayList<Call>();
                    TAGGED.put(tag, calls);
                }
                calls.add(call);
            }
        }
        // future is assigned only after submit returns. Until then cancelRequests sees null and
        // only sets the flag and disconnects.
        call.future = EXECUTOR.submit(call);
    }

    public static void cancelRequests(String tag) {
        List<Call> calls;
        synchronized (TAGGED) {
            // The whole list is taken out under the lock and worked on outside it, so
            // disconnecting never holds TAGGED. untag for these calls then finds no list and does
            // nothing.
            calls = TAGGED.remove(tag);
        }
        if (calls == null) {
            return;
        }
        for (Iterator<Call> it = calls.iterator(); it.hasNext();) {
            Call call = it.next();
            call.cancelled = true;
            HttpURLConnection connection = call.connection;
            if (connection != null) {
                // Disconnecting from this thread can make a blocked read or write in fetch fail
                // with an IOException. perform then sees cancelled and returns a failure instead
                // of retrying.
                connection.disconnect();
            }
            if (call.future != null) {
                // cancel(true) interrupts the worker if the task is running, and drops the task if
                // it has not started.
                call.future.cancel(true);
            }
        }
    }

    private static void untag(Call call) {
        if (call.tag == null) {
            return;
        }
        synchronized (TAGGED) {
            List<Call> calls = TAGGED.get(call.tag);
            if (calls != null) {
                calls.remove(call);
            }
        }
    }

    /** Builds, sends and parses one request, retrying as its policy allows. */
    static Response perform(Call call) {
        // The request and parser are built once. Every retry reuses them and the same RetryPolicy
        // object, whose timeout grows with each retry.
        HttpRequest request = call.requester.buildHttpRequest();
        ResponseParser parser = call.requester.buildParser();
        RetryPolicy policy = request.getRetryPolicy();
        while (true) {
            try {
                String body = fetch(call, request, policy);
                // With no parser or an ignored result, the body is dropped and a bare response
                // with status 200 is returned.
                if (parser == null || request.isIgnoreResult()) {
                    Response ok = new Response();
                    ok.setStatusCode(HttpURLConnection.HTTP_OK);
                    return ok;
                }
                // The parser's result is cast to Response, and the raw body is stored on it. A
                // null from the parser reaches the listener as null.
                Response response = (Response) parser.parse(body);
                if (response != null) {
                    response.setContent(body);
                }
                return response;
            } catch (HttpStatusException e) {
                Response failed = new Response();
                failed.setStatusCode(e.status);
                failed.setErrorType(1);
                return failed;
            } catch (IOException e) {
                // Other IO errors retry only while the call is not cancelled and policy.retry()
                // agrees, and each retry lengthens the timeout. With no policy, the first error
                // ends the call. Example: RetryPolicy(2500, 1, 1.0f) tries with 2500 ms, then once
                // more with 5000 ms, then fails.
                if (call.cancelled || policy == null || !policy.retry()) {
                    Logger.error(TAG, request.getUrl() + " " + e);
                    Response failed = new Response();
                    failed.setErrorType(1);
                    return failed;
                }
            }
        }
    }

    /**
     * Carries a non-200 status out of fetch, so perform can tell it apart from transport errors.
     */
    private static final class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    /** Percent-encodes what a URL may not hold as it is: spaces and non-ASCII characters. */
    static String toAscii(String url) {
        // Characters from '!' to '~' pass through unchanged, '%' included, so already-encoded
        // escapes stay as they are. A space becomes %20 and é becomes its UTF-8 bytes %C3%A9. A
        // surrogate pair is encoded together as four bytes, and i then skips its second half.
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > ' ' && c < 127) {
                sb.append(c);
                continue;
            }
            int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
            for (byte b : url.substring(i, end).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                sb.append('%').append(String.format("%02X", b & 0xff));
            }
            i = end - 1;
        }
        return sb.toString();
    }

    /**
     * Progress callbacks run on the main thread, with one post per written chunk.
     */
    private static void postProgress(final ProgressListener listener, final long written, final long total) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(written, total);
            }
        });
    }

    private static String fetch(Call call, HttpRequest request, RetryPolicy policy) throws IOException {
        byte[] body = request.getBody();
        // The full URL, with its query, is made ASCII first, so spaces or non-ASCII text in it
        // still form a valid URL.
        URL url = new URL(toAscii(request.getFullUrl()));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Published so cancelRequests can disconnect this try. It is cleared in finally when the
        // try ends.
        call.connection = connection;
        try {
            // Without a policy both timeouts are 10000 ms. With one, its current timeout is used
            // for both connect and read.
            int timeout = policy == null ? 10000 : policy.getCurrentTimeout();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (!request.isKeepAlive()) {
                connection.setRequestProperty("Connection", "close");
            }
            // A non-null body means POST. getBody returns one for posted requests, for an explicit
            // body and for any form params, even after setPost(false).
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                // Sends body.length as the content length and streams the body without buffering
                // it again.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                ProgressListener progress = call.requester instanceof UploadRequester
                        ? ((UploadRequester) call.requester).getProgressListener() : null;
                // The body is written in 8192-byte chunks with a progress post after each. A
                // 20000-byte body posts 8192, 16384 and 20000 of 20000.
                for (int offset = 0; offset < body.length; offset += 8192) {
                    int n = Math.min(8192, body.length - offset);
                    out.write(body, offset, n);
                    if (progress != null) {
                        postProgress(progress, offset + n, body.length);
                    }
                }
                out.close();
            }
            int status = connection.getResponseCode();
            // Only 200 counts as success. Any other code, including other 2xx codes, becomes an
            // HttpStatusException.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded with the request's charset, which is UTF-8 unless changed.
            return bytes.toString(request.getCharset());
        } finally {
            // Runs on success and on every failure, so each retry opens a fresh connection.
            connection.disconnect();
            call.connection = null;
        }
    }
}
