/*
 * Adapts an UltraNet call to okhttp3. execute derives a per-call client from the static SHARED
 * client, copying timeouts, redirect and retry flags, proxy, DNS, TLS and cache settings. It then
 * converts the request with toOkHttp, runs it synchronously, and converts the answer with
 * fromOkHttp. execute and cancel lock on the executor, so a cancel that comes before the okhttp
 * call exists is kept in the canceled flag, and one that comes after reaches okCall.
 */
package com.baidu.ultranet.engine.okhttp;

import com.baidu.ultranet.Call;
import com.baidu.ultranet.Headers;
import com.baidu.ultranet.MediaType;
import com.baidu.ultranet.OkHttpClient;
import com.baidu.ultranet.Protocol;
import com.baidu.ultranet.Request;
import com.baidu.ultranet.RequestBody;
import com.baidu.ultranet.Response;
import com.baidu.ultranet.ResponseBody;
import com.baidu.ultranet.engine.EngineExecutor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;

/**
 * Runs a request on the served okhttp: the client's settings become an okhttp client derived
 * from one shared client (so connections are pooled), and the answer comes back as UltraNet's
 * Response with the body streaming from okhttp.
 */
public class OkHttpEngineExecutor implements EngineExecutor {

    /**
     * Clients made with newBuilder share this client's connection pool and dispatcher, which is
     * how calls reuse connections.
     */
    private static final okhttp3.OkHttpClient SHARED = new okhttp3.OkHttpClient();

    /**
     * Set by cancel, possibly from another thread; execute reads it under the lock.
     */
    private volatile boolean canceled;
    private okhttp3.Call okCall;

    @Override
    public Response execute(Call call, final OkHttpClient client, Request request, boolean forWebSocket) throws IOException {
        // followSslRedirects uses the same flag as followRedirects, so redirects between HTTP and
        // HTTPS obey the same switch.
        okhttp3.OkHttpClient.Builder builder = SHARED.newBuilder()
                .connectTimeout(client.connectTimeoutMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(client.readTimeoutMillis(), TimeUnit.MILLISECONDS)
                .writeTimeout(client.writeTimeoutMillis(), TimeUnit.MILLISECONDS)
                .followRedirects(client.followRedirects())
                .followSslRedirects(client.followRedirects())
                .retryOnConnectionFailure(client.retryOnConnectionFailure())
                .proxy(client.proxy())
                .dns(new okhttp3.Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                        // Each lookup is delegated to the UltraNet client's DNS when okhttp
                        // resolves the host.
                        return client.dns().lookup(hostname);
                    }
                });
        // A TLS setting overrides okhttp's default only when the UltraNet client has one.
        if (client.hostnameVerifier() != null) {
            builder.hostnameVerifier(client.hostnameVerifier());
        }
        if (client.sslSocketFactory() != null) {
            builder.sslSocketFactory(client.sslSocketFactory());
        }
        if (client.cache() != null) {
            builder.cache(client.cache().toOkHttp());
        }

        okhttp3.Call started;
        // The cancel check and the okCall assignment share cancel's lock. Without it, a cancel
        // arriving between the check and the assignment would see no okCall and be lost.
        synchronized (this) {
            if (canceled || call.isCanceled()) {
                throw new IOException("Canceled");
            }
            started = okCall = builder.build().newCall(toOkHttp(request));
        }
        // The call runs outside the lock, so cancel can take the lock and abort it while execute
        // is blocked.
        return fromOkHttp(request, started.execute());
    }

    @Override
    public synchronized void cancel() {
        canceled = true;
        if (okCall != null) {
            okCall.cancel();
        }
    }

    private static okhttp3.Request toOkHttp(Request request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url()).tag(request.tag());
        Headers headers = request.headers();
        // Headers are copied by index, so their order and any repeated names survive.
        for (int i = 0, size = headers.size(); i < size; i++) {
            builder.addHeader(headers.name(i), headers.value(i));
        }
        final RequestBody body = request.body();
        okhttp3.RequestBody okBody = null;
        if (body != null) {
            // The body is wrapped, not read: okhttp calls writeTo when it sends, and a
            // contentLength of -1 (unknown) passes straight through.
            okBody = new okhttp3.RequestBody() {
                @Override
                public okhttp3.MediaType contentType() {
                    MediaType type = body.contentType();
                    return type == null ? null : type.toOkHttp();
                }

                @Override
                public long contentLength() throws IOException {
                    return body.contentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    body.writeTo(sink);
                }
            };
        }
        // okhttp's method() rejects a body on GET and a missing body on POST, so those mismatches
        // surface here.
        return builder.method(request.method(), okBody).build();
    }

    private static Response fromOkHttp(Request request, okhttp3.Response response) {
        okhttp3.Headers okHeaders = response.headers();
        // A flat array of alternating names and values, the form Headers.of takes: two headers
        // give [n0, v0, n1, v1].
        String[] namesAndValues = new String[okHeaders.size() * 2];
        for (int i = 0, size = okHeaders.size(); i < size; i++) {
            namesAndValues[2 * i] = okHeaders.name(i);
            namesAndValues[2 * i + 1] = okHeaders.value(i);
        }
        Protocol protocol;
        try {
            // okhttp's protocol string, such as "http/1.1" or "h2", is looked up by name. When
            // Protocol.get rejects the name, HTTP_1_1 is assumed.
            protocol = Protocol.get(response.protocol().toString());
        } catch (IOException e) {
            protocol = Protocol.HTTP_1_1;
        }
        okhttp3.ResponseBody okBody = response.body();
        ResponseBody body = null;
        // The body streams from okhttp's source rather than being buffered, so closing the
        // UltraNet body closes that source.
        if (okBody != null) {
            okhttp3.MediaType okType = okBody.contentType();
            body = ResponseBody.create(okType == null ? null : MediaType.parse(okType.toString()),
                    okBody.contentLength(), okBody.source());
        }
        // No journal is set, so journal() returns null for responses made here.
        return new Response.Builder()
                .request(request)
                .protocol(protocol)
                .code(response.code())
                .message(response.message())
                .headers(Headers.of(namesAndValues))
                .body(body)
                .build();
    }
}
