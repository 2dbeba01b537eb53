/*
 * Converts HTTP request settings, Cronet response details and exceptions into Bundles and back
 * again, using the key constants below as the format both sides share. One side builds a request
 * Bundle with toBundle(client, request, autoGunzip). The other side turns it into a Cronet
 * UrlRequest with toCronetRequest, then answers with toBundle(UrlResponseInfo) or, on failure,
 * toBundle(Exception). The first side checks the answer with isSucceed and turns it into a
 * Response with toResponse, or into an IOException with getException. Response bytes are pulled
 * only when read, through the IRemoteSource that RemoteResponseBody wraps.
 */
package com.baidu.ultranet.engine.cronet.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.ultranet.Headers;
import com.baidu.ultranet.MediaType;
import com.baidu.ultranet.OkHttpClient;
import com.baidu.ultranet.Protocol;
import com.baidu.ultranet.Request;
import com.baidu.ultranet.Response;
import com.baidu.ultranet.ResponseBody;
import com.baidu.ultranet.bridge.IRemoteSource;
import com.baidu.ultranet.engine.cronet.CronetSession;
import com.baidu.ultranet.engine.cronet.upload.RemoteDataUploadProvider;
import com.baidu.ultranet.extent.log.Journal;
import com.baidu.ultranet.internal.http.HttpMethod;
import com.baidu.ultranet.internal.http.OkHeaders;

import a.j;
import a.r;
import a.t;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import org.chromium.net.CronetEngine;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlRequestException;
import org.chromium.net.UrlResponseInfo;

/**
 * Objects cannot be passed through a binder as they are,
 * this class converts them to and from Bundle.
 */
public class RemoteAdapter {

    public static final String ID = "id";
    public static final String URL = "url";
    public static final String METHOD = "method";
    public static final String PRIORITY = "priority";
    public static final String AUTO_GUNZIP = "auto_gzip";
    public static final String HEADERS = "headers";
    public static final String CONNECT_TIMEOUT = "connect_timeout";
    public static final String READ_TIMEOUT = "read_timeout";

    public static final String WRITE_TIMEOUT = "write_timeout";

    public static final String BODY = "body";

    public static final String RESULT = "result";

    protected static final int EX_UNKNOWN = -1;

    protected static final int EX_CRONET = -2;

    protected static final int EX_TIMEOUT = -3;

    protected static final String EXCEPTION_TYPE = "ex_type";

    protected static final String EXCEPTION_CODE = "ex_code";

    protected static final String EXCEPTION_EXTRA = "ex_extra";

    protected static final String EXCEPTION_MESSAGE = "ex_msg";

    public static final String CODE = "code";

    public static final String MESSAGE = "message";

    public static final String PROTOCOL = "protocol";

    /**
     * Shared by every call in the process and starting at 0, so each request Bundle gets a
     * distinct, increasing id even when requests are built concurrently.
     */
    private static final AtomicLong sIdGen = new AtomicLong(0);

    public static long getId(Bundle bundle) {
        return bundle.getLong(ID);
    }

    public static String getUrl(Bundle b) {
        return b.getString(URL);
    }

    /**
     * Timeouts come from the client, not the request. The BODY key is not written here, so
     * toCronetRequest sees body bytes only if a caller adds them to the Bundle.
     */
    public static Bundle toBundle(OkHttpClient client, Request request, boolean autoGunzip) {

        Bundle result = new Bundle();

        result.putLong(ID, sIdGen.getAndIncrement());

        result.putString(URL, request.url().toString());

        result.putString(METHOD, request.method());

        result.putInt(PRIORITY, request.priority());

        result.putBoolean(AUTO_GUNZIP, autoGunzip);

        result.putStringArray(HEADERS, Headers.asStringArray(request.headers()));

        result.putInt(CONNECT_TIMEOUT, client.connectTimeoutMillis());

        result.putInt(READ_TIMEOUT, client.readTimeoutMillis());

        result.putInt(WRITE_TIMEOUT, client.writeTimeoutMillis());

        return result;
    }

    /**
     * RESULT is set to EX_UNKNOWN (-1), which is non-zero, so isSucceed is false for every Bundle
     * built here. The type code lets getException rebuild the same exception class, and for
     * UrlRequestException both int values are copied so it can be rebuilt with the same arguments.
     */
    public static Bundle toBundle(Exception e) {
        Bundle b = new Bundle();
        b.putInt(RESULT, EX_UNKNOWN);

        if (e instanceof UrlRequestException) {
            b.putInt(EXCEPTION_TYPE, EX_CRONET);
            b.putInt(EXCEPTION_CODE, ((UrlRequestException)e).a());
            b.putInt(EXCEPTION_EXTRA, ((UrlRequestException)e).b());
        } else if (e instanceof SocketTimeoutException) {
            b.putInt(EXCEPTION_TYPE, EX_TIMEOUT);
        } else {
            b.putInt(EXCEPTION_TYPE, EX_UNKNOWN);
        }
        b.putString(EXCEPTION_MESSAGE, e.getMessage());

        return b;
    }

    public static Bundle toBundle(UrlResponseInfo response) {

        Bundle result = new Bundle();

        result.putInt(CODE, response.c());

        result.putString(MESSAGE, response.d());

        result.putString(PROTOCOL, response.h());

        String[] headers = CronetApiHelper.getHeaderAsStringArray(response);
        if (null != headers) {
            result.putStringArray(HEADERS, headers);
        }

        return result;
    }

    public static UrlRequest toCronetRequest(
            CronetSession session, Bundle b, IRemoteSource body
            , UrlRequest.Callback callback, Executor executor, CronetEngine cronetEngine) {

        String url = b.getString(URL);
        String method = b.getString(METHOD);
        String[] headers = b.getStringArray(HEADERS);
        // A Bundle without these keys gets priority 2 and autoGunzip false. With autoGunzip false
        // the extra no-argument builder call below is made; with it true that call is skipped.
        int priority = b.getInt(PRIORITY, 2);
        boolean autoGunzip = b.getBoolean(AUTO_GUNZIP, false);

        byte[] bodyData = b.getByteArray(BODY);

        UrlRequest.Builder builder = new UrlRequest.Builder(url, callback, executor, cronetEngine);
        builder.a(method);
        if (!autoGunzip) {
            builder.a();
        }
        builder.a(priority);

        // A body is attached only when the method permits one and either an IRemoteSource or
        // inline BODY bytes are present. Body data sent with a method that HttpMethod rejects is
        // ignored.
        boolean hasBody = HttpMethod.permitsRequestBody(method) && (null != body || null != bodyData);

        // Headers must be added before the upload provider is built, because the int this helper
        // returns is passed on as the body length.
        int bodyLen = CronetApiHelper.addAllHeader(builder, headers, hasBody);

        if (hasBody) {
            // The provider gets the inline bytes, the streamed source and the session's write
            // timeout, and runs on the same executor as the request callback.
            builder.a(RemoteDataUploadProvider.create(
                    bodyData, bodyLen, body, session.writeTimeout()), executor);
        }

        return builder.b();
    }


    /**
     * Only for the success path; call isSucceed first, because an error Bundle has no CODE and
     * would give code 0. The Journal made here is also given to the body, so timing copied in
     * during later reads lands on this response.
     */
    public static Response toResponse(Request request, Bundle b, IRemoteSource body) {
        int code = b.getInt(CODE);
        String msg = b.getString(MESSAGE);
        Headers headers = Headers.of(b.getStringArray(HEADERS));
        String protocol = b.getString(PROTOCOL);

        // record the receive time for the stat data
        long now = System.currentTimeMillis();

        Journal journal = new Journal();

        journal.timeline().setTtfbMillis(now);
        journal.timeline().setReceiveStartMillis(now);

        ResponseBody responseBody = new RemoteResponseBody(headers, body, journal);


        Response.Builder resultBuilder = new Response.Builder();
        resultBuilder.request(request)
                .journal(journal)
                .code(code)
                .protocol(stringToProtocol(protocol))
                .message(msg)
                .headers(headers)
                .body(responseBody);

        return resultBuilder.build();
    }

    /**
     * "spdy" is checked before "h2", so a string that has both maps to SPDY_3. For example "h2"
     * gives HTTP_2, while null, "" or "http/1.1" fall back to HTTP_1_1.
     */
    private static Protocol stringToProtocol(String s) {

        if (TextUtils.isEmpty(s)) {

            return Protocol.HTTP_1_1;
        } else if (s.contains("spdy")) {

            return Protocol.SPDY_3;
        } else if (s.contains("h2")) {

            return Protocol.HTTP_2;
        } else {

            return Protocol.HTTP_1_1;
        }
    }

    /**
     * Reverses toBundle(Exception). A missing type counts as EX_UNKNOWN and gives a plain
     * IOException, with "unknown error" when there is no message. Timeout and Cronet messages are
     * passed on even when they are null.
     */
    public static IOException getException(Bundle bundle) {

        IOException ex;
        int exType = bundle.getInt(EXCEPTION_TYPE, EX_UNKNOWN);
        String exMsg = bundle.getString(EXCEPTION_MESSAGE);
        switch (exType) {
            case EX_TIMEOUT:
                ex = new SocketTimeoutException(exMsg);
                break;
            case EX_CRONET:
                int exCode = bundle.getInt(EXCEPTION_CODE);
                int exExtra = bundle.getInt(EXCEPTION_EXTRA);
                ex = new UrlRequestException(exMsg, exCode, exExtra);
                break;
            default:
                ex = new IOException(null != exMsg ? exMsg : "unknown error");
                break;
        }

        return ex;
    }

    /**
     * A missing RESULT reads as 0. A response Bundle from toBundle(UrlResponseInfo), which never
     * writes RESULT, therefore counts as success, as does readSucceed, which writes 0. Error
     * Bundles write -1.
     */
    public static boolean isSucceed(Bundle b) {
        int result = b.getInt(RESULT);
        return result == 0;
    }


    /**
     * Type and length come only from the response headers, while the bytes are read lazily from
     * the remote source.
     */
    static class RemoteResponseBody extends ResponseBody {

        public RemoteResponseBody(Headers headers, IRemoteSource source, Journal journal) {
            this.headers = headers;
            this.source = source;
            this.journal = journal;
        }


        private Headers headers;
        private IRemoteSource source;
        Journal journal;

        private j bodySource;

        @Override
        public MediaType contentType() {
            String contentType = headers.get("Content-Type");
            return contentType != null ? MediaType.parse(contentType) : null;
        }

        @Override
        public long contentLength() {
            return OkHeaders.contentLength(headers);
        }

        @Override
        public j source() {

            // The remote source is wrapped once and the same object is returned on later calls.
            // The raw reference is then cleared so that only the wrapper holds it.
            if (null == bodySource) {
                bodySource = t.a(r.a(source, true, new RemoteIO.RemoteDataCallback() {
                    @Override
                    public void onRead(Bundle extra, int wantReads, int realReads) {
                        // A short read is where timing values are copied from that read's result
                        // Bundle into the journal. Example: 8192 bytes wanted and 100 returned
                        // triggers the copy, while 8192 returned does not.
                        if (realReads < wantReads) {
                            CronetStatUtils.timelineFromBundle(journal.timeline(), extra);
                        }
                    }
                }));
                source = null;
            }

            return bodySource;
        }

        /**
         * Drops both references after the base close, so this body no longer holds the remote
         * source.
         */
        @Override public void close() {
            super.close();

            bodySource = null;
            source = null;
        }
    }
}
