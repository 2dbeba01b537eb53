/*
 * Turns an HttpRequest into an Apache HttpClient request, runs it on a client borrowed through
 * obtainClient, always hands the client back through recycleClient, and packs the answer into a
 * BasicHttpResponse. Stored cookies are added before sending, and Set-Cookie headers go to
 * BNCookieManager afterwards, both only when the service is a DefaultHttpService. The status code
 * and received byte count are written to the task's journal.
 */
package com.baidu.tuan.core.dataservice.http.impl;

import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.http.HttpParams;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.util.BNCookieManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Runs one request on an Apache HttpClient that the service lends: sends method, headers,
 * cookies and body; answers with the status, headers and the (gunzipped) body bytes, and keeps
 * the cookies that the answer sets.
 */
public abstract class HttpClientTask extends BaseHttpTask {

    public HttpClientTask(HttpService http, HttpRequest httpRequest, RequestHandler<HttpRequest, HttpResponse> handler) {
        super(http, httpRequest, handler);
    }

    public HttpClientTask(HttpService http, HttpRequest httpRequest, RequestHandler<HttpRequest, HttpResponse> handler,
                          RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
        super(http, httpRequest, handler, interceptor);
    }

    /**
     * Called once per execRequest; the client goes back through recycleClient even when the
     * request throws.
     */
    protected abstract HttpClient obtainClient();

    protected abstract void recycleClient(HttpClient client);

    @Override
    protected HttpResponse execRequest(final HttpRequest request) throws IOException {
        // The interceptor sees the request before anything is read from it, so changes it makes to
        // url, headers or input are what gets sent.
        if (interceptor != null) {
            interceptor.onBeforeRequest(request, null);
        }
        // A null method is sent as GET.
        final String method = request.method() == null ? BasicHttpRequest.GET : request.method();
        HttpRequestBase req;
        if (request.input() != null) {
            // An anonymous subclass lets any method string carry a body, not only the methods of
            // the fixed Apache request classes.
            HttpEntityEnclosingRequestBase r = new HttpEntityEnclosingRequestBase() {
                @Override
                public String getMethod() {
                    return method;
                }
            };
            InputStream in = request.input();
            // A stream that supports mark is rewound to its mark, so it is not sent from wherever
            // an earlier read left it.
            if (in.markSupported()) {
                in.reset();
            }
            // Length -1 means unknown, so no fixed Content-Length is taken from the entity.
            InputStreamEntity entity = new InputStreamEntity(in, -1);
            if (request.input() instanceof com.baidu.tuan.core.dataservice.http.FormInputStream) {
                entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
            }
            r.setEntity(entity);
            req = r;
        } else {
            req = new HttpRequestBase() {
                @Override
                public String getMethod() {
                    return method;
                }
            };
        }
        // URI.create throws IllegalArgumentException on a malformed url, before any client is
        // borrowed.
        req.setURI(URI.create(request.url()));
        request.setLastRequestUrl(request.url());
        if (request.headers() != null) {
            for (NameValuePair h : request.headers()) {
                req.addHeader(h.getName(), h.getValue());
            }
        }
        String cookies = http instanceof DefaultHttpService ? ((DefaultHttpService) http).getCookies(request.url()) : null;
        // A Cookie header set on the request itself wins; stored cookies are added only when none
        // is present.
        if (cookies != null && !req.containsHeader("Cookie")) {
            req.addHeader("Cookie", cookies);
        }
        HttpClient client = obtainClient();
        try {
            HttpParams params = request.httpParams();
            if (params != null) {
                // Only positive values change the client's parameters; 0 keeps the client's
                // current timeout.
                if (params.getConnectTimeout() > 0) {
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), params.getConnectTimeout());
                }
                if (params.getReadTimeout() > 0) {
                    HttpConnectionParams.setSoTimeout(client.getParams(), params.getReadTimeout());
                }
            }
            org.apache.http.HttpResponse answer = client.execute(req);
            int status = answer.getStatusLine().getStatusCode();
            journal.summary().setStatusCode(status);
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            for (Header h : answer.getAllHeaders()) {
                headers.add(new BasicNameValuePair(h.getName(), h.getValue()));
                // Each Set-Cookie header is stored against the request url, so later requests for
                // that url can pick it up.
                if ("Set-Cookie".equalsIgnoreCase(h.getName()) && http instanceof DefaultHttpService) {
                    BNCookieManager.getInstance(((DefaultHttpService) http).context()).setCookie(request.url(), h.getValue());
                }
            }
            byte[] body = readBody(answer.getEntity());
            journal.progress().setReceivedBytes(body.length);
            // Integer division picks the status class: 200 and 204 give 2 and the body becomes the
            // result; 304 or 404 give 3 or 4 and the body becomes the error.
            if (status / 100 == 2) {
                return new BasicHttpResponse(status, body, headers, null);
            }
            return new BasicHttpResponse(status, null, headers, body);
        } finally {
            recycleClient(client);
        }
    }

    private static byte[] readBody(HttpEntity entity) throws IOException {
        // No entity gives an empty body rather than null, so the byte count below is 0.
        if (entity == null) {
            return new byte[0];
        }
        Header enc = entity.getContentEncoding();
        // Only a Content-Encoding of gzip, in any letter case, is unzipped; anything else is read
        // as sent.
        if (enc == null || !"gzip".equalsIgnoreCase(enc.getValue())) {
            return EntityUtils.toByteArray(entity);
        }
        try (InputStream in = new GZIPInputStream(entity.getContent())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
