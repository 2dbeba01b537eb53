/*
 * Does the same job as HttpClientTask on the ultranet client: builds a Request from the
 * HttpRequest's method, url, headers, stored cookies and body, runs it synchronously on a client
 * newly built from createClientBuilder, and turns the answer into a BasicHttpResponse with the
 * body as the result on 2xx and as the error otherwise. Cookies are read from OkHttpService only,
 * and this class stores none from the answer. Status and received bytes go to the task's journal.
 */
package com.baidu.tuan.core.dataservice.http.impl.okhttp;

import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.http.FormInputStream;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.dataservice.http.impl.BaseHttpTask;
import com.baidu.tuan.core.dataservice.http.impl.BasicHttpRequest;
import com.baidu.tuan.core.dataservice.http.impl.BasicHttpResponse;
import com.baidu.ultranet.Headers;
import com.baidu.ultranet.MediaType;
import com.baidu.ultranet.OkHttpClient;
import com.baidu.ultranet.Request;
import com.baidu.ultranet.RequestBody;
import com.baidu.ultranet.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one request on the ultranet client that createClientBuilder gives: method, headers,
 * cookies and body out; status, headers and body bytes back.
 */
public abstract class OkHttpTask extends BaseHttpTask {

    public OkHttpTask(HttpService service, HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler) {
        super(service, request, handler);
    }

    public OkHttpTask(HttpService service, HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler,
                      RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
        super(service, request, handler, interceptor);
    }

    /**
     * Called once per request, so each request builds its own client from the builder.
     */
    protected abstract OkHttpClient.Builder createClientBuilder();

    @Override
    protected HttpResponse execRequest(HttpRequest request) throws IOException {
        if (interceptor != null) {
            interceptor.onBeforeRequest(request, null);
        }
        String method = request.method() == null ? BasicHttpRequest.GET : request.method();
        Request.Builder builder = new Request.Builder().url(request.url());
        request.setLastRequestUrl(request.url());
        if (request.headers() != null) {
            for (NameValuePair h : request.headers()) {
                builder.addHeader(h.getName(), h.getValue());
            }
        }
        String cookies = http instanceof OkHttpService ? ((OkHttpService) http).getCookie(request.url()) : null;
        if (cookies != null) {
            // header replaces any Cookie header the request already set, unlike HttpClientTask,
            // which keeps the request's own.
            builder.header("Cookie", cookies);
        }
        RequestBody body = null;
        if (request.input() != null) {
            InputStream in = request.input();
            // A stream with mark support is rewound to its mark before the copy.
            if (in.markSupported()) {
                in.reset();
            }
            // The whole body is copied into memory because RequestBody.create is given a byte
            // array here; a large input costs that much heap.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            String type = in instanceof FormInputStream ? "application/x-www-form-urlencoded; charset=UTF-8" : "application/octet-stream";
            body = RequestBody.create(MediaType.parse(type), out.toByteArray());
        }
        // A null body is passed for requests without input, e.g. a plain GET.
        builder.method(method, body);
        Response answer = createClientBuilder().build().newCall(builder.build()).execute();
        int status = answer.code();
        journal.summary().setStatusCode(status);
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        Headers h = answer.headers();
        for (int i = 0; h != null && i < h.size(); i++) {
            headers.add(new BasicNameValuePair(h.name(i), h.value(i)));
        }
        // A missing body becomes an empty array, so the received count is 0.
        byte[] bytes = answer.body() == null ? new byte[0] : answer.body().bytes();
        journal.progress().setReceivedBytes(bytes.length);
        // E.g. 201 is a success with the bytes as the result, while 500 keeps the bytes as the
        // error.
        if (status / 100 == 2) {
            return new BasicHttpResponse(status, bytes, headers, null);
        }
        return new BasicHttpResponse(status, null, headers, bytes);
    }
}
