/*
 * Volley HttpStack that runs requests through an Apache HttpClient. performRequest asks
 * createRequest for the method-specific request object, adds headers, lets prepareRequest adjust
 * it, sets timeouts and executes it on the shared client. createRequest maps Volley's integer
 * method codes to HttpClient request classes and attaches bodies through addBody. HttpPatch
 * supplies the PATCH method that HttpClient has no class for.
 */
package com.baidu.pano.platform.request.http;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpClientStack implements HttpStack {
    /**
     * This single client executes every request, so its connection handling and configuration are
     * shared by all calls.
     */
    protected final HttpClient client;

    public HttpClientStack(HttpClient client) {
        this.client = client;
    }

    private static void addHeaders(HttpUriRequest httpRequest,
            Map<String, String> headers) {
        // setHeader replaces any header of the same name instead of adding a second one.
        for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    @Override
    public HttpResponse performRequest(Request<?> request,
            Map<String, String> additionalHeaders) throws IOException,
            AuthFailureError {
        HttpUriRequest httpRequest = createRequest(request, additionalHeaders);
        addHeaders(httpRequest, additionalHeaders);
        // Request headers are applied after the additional ones, so on a name clash the request's
        // own value is kept.
        addHeaders(httpRequest, request.getHeaders());
        prepareRequest(httpRequest);
        HttpParams httpParams = httpRequest.getParams();
        int timeoutMs = request.getTimeoutMs();

        // The connect timeout is fixed at 5000 ms, while the read timeout comes from the request.
        // A request timeout of 2500 ms therefore allows up to 5 s to connect and 2.5 s for each
        // read wait.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);

        return this.client.execute(httpRequest);
    }

    /**
     * Creates the appropriate subclass of HttpUriRequest for passed in request.
     */
    @SuppressWarnings("deprecation")
    static HttpUriRequest createRequest(Request<?> request,
            Map<String, String> additionalHeaders) throws AuthFailureError {
        HttpRequestBase httpRequest = null;
        switch (request.getMethod()) {
            case -1:
                // Deprecated method: POST when there is a body, else GET.
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    // Create a POST request.
                    HttpPost postRequest = new HttpPost(request.getUrl());
                    httpRequest = postRequest;
                    // This legacy path uses getPostBody and getPostBodyContentType, whereas the
                    // POST, PUT and PATCH cases use getBody and getBodyContentType.
                    postRequest.addHeader(HTTP.CONTENT_TYPE,
                            request.getPostBodyContentType());

                    HttpEntity entity;
                    entity = new ByteArrayEntity(postBody);
                    postRequest.setEntity(entity);
                }
                else {
                    httpRequest = new HttpGet(request.getUrl());
                }
                break;
            case 0: // GET
                httpRequest = new HttpGet(request.getUrl());
                break;
            case 4: // HEAD
                httpRequest = new HttpHead(request.getUrl());
                break;
            case 1: // POST
                HttpPost httpPost = new HttpPost(request.getUrl());
                httpRequest = httpPost;
                // POST, PUT and PATCH always send a Content-Type header, even when addBody finds
                // no body and sets no entity.
                httpPost.addHeader(HTTP.CONTENT_TYPE,
                        request.getBodyContentType());
                addBody(httpPost, request);
                break;
            case 2: // PUT
                HttpPut httpPut = new HttpPut(request.getUrl());
                httpRequest = httpPut;
                httpPut.addHeader(HTTP.CONTENT_TYPE,
                        request.getBodyContentType());
                addBody(httpPut, request);
                break;
            case 3: // DELETE
                httpRequest = new HttpDelete(request.getUrl());
                break;
            case 5: // OPTIONS
                httpRequest = new HttpOptions(request.getUrl());
                break;
            case 6: // TRACE
                httpRequest = new HttpTrace(request.getUrl());
                break;
            case 7: // PATCH
                HttpPatch httpPatch = new HttpPatch(request.getUrl());
                httpRequest = httpPatch;
                httpPatch.addHeader(HTTP.CONTENT_TYPE,
                        request.getBodyContentType());
                addBody(httpPatch, request);
                break;
            default:
                // Any method code outside -1 to 7 ends here, as an unchecked exception rather than
                // AuthFailureError.
                throw new IllegalStateException("Unknown request method.");
        }
        // Every case that does not throw assigns a new request object, so the result is never
        // null.
        return httpRequest;
    }

    /**
     * Wraps the body bytes in a ByteArrayEntity; a null body leaves the request without an entity,
     * so no content is sent.
     */
    private static void addBody(HttpEntityEnclosingRequestBase httpRequest,
            Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        if (body != null) {
            HttpEntity entity = new ByteArrayEntity(body);
            httpRequest.setEntity(entity);
        }
    }

    /**
     * Hook for subclasses to adjust the request before it is executed.
     */
    protected void prepareRequest(HttpUriRequest request) throws IOException {
    }

    /**
     * An HTTP PATCH request.
     */
    public static final class HttpPatch extends HttpEntityEnclosingRequestBase {
        /**
         * getMethod reports this name, which HttpClient writes as the verb in the request line.
         */
        public final static String METHOD_NAME = "PATCH";

        public HttpPatch() {
            super();
        }

        public HttpPatch(final String uri) {
            super();
            // URI.create throws the unchecked IllegalArgumentException for a malformed URL, unlike
            // the URI constructor, which throws the checked URISyntaxException.
            setURI(URI.create(uri));
        }

        @Override
        public String getMethod() {
            return METHOD_NAME;
        }

    }

}
