/*
 * Sends component HTTP calls through a proxy gateway and unwraps the replies. dispatch first lets
 * the app's NopApiManager transform the request; any request it does not claim gets a
 * NopRequestInterceptor, which serves as both interceptor and handler. Before sending, the
 * interceptor turns the request into a form POST to the gateway component endpoint, carrying the
 * original method, URL, headers, cookies, body and component id. When the reply arrives, it parses
 * the gateway JSON, takes out the data field and hands a rebuilt response to the provider. On a
 * non-2xx live reply, a parse error or a failure, it restores the snapshot taken at construction
 * and, if the request is still pending, sends it again with the provider as handler. The
 * provider's own callbacks then tag the session with the endpoint used and report the call to the
 * monitor.
 */
package com.baidu.cyvoto.actionprovider.httpnew;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.BNEnvType;
import com.baidu.cyvoto.common.nop.NopApiManager;
import com.baidu.cyvoto.common.request.MyBasicParamsCreator;
import com.baidu.bainuo.common.request.https.HttpsUsageController;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.provider.lifecycle.MApiProvider;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.util.MApiMonitorReporter;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.http.FormInputStream;
import com.baidu.tuan.core.dataservice.http.ssl.HttpsStatus;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiFormInputStream;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.cyvoto.common.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import com.google.gson.Gson;
import org.json.JSONObject;

/**
 * Nop Http请求
 */
public class NopHttpProvider extends MApiProvider {

    /**
     * Request type for components that have a proxy; the component id it carries becomes the
     * "compid" form field in rewriteForNop.
     */
    private static class NopComponentRequest extends BasicMApiRequest {

        private String componentId;

        public NopComponentRequest(String url, String method, InputStream input, CacheType cacheType,
                                   Class<?> resultClazz, List<NameValuePair> headers, String componentId) {
            super(url, method, input, cacheType, resultClazz, headers);
            this.componentId = componentId;
        }

        public String getComponentId() {
            return componentId;
        }

    }

    /**
     * Created once per dispatched request; it keeps a snapshot of the original request so every
     * callback can undo the gateway rewrite.
     */
    private static class NopRequestInterceptor implements RequestInterceptor, MApiRequestHandler {

        /**
         * Used to resend the restored request after a gateway error or failure.
         */
        private MApiService service;

        /**
         * Receives the final callbacks; dispatch passes the provider itself.
         */
        private MApiRequestHandler handler;

        /**
         * When true, GET URLs are converted to ASCII form before they are forwarded; dispatch
         * passes its pending flag here.
         */
        private boolean encodeUrl;
        /**
         * Captured in rewriteForNop and read by buildCookieJson; it stays null until a
         * DefaultHttpClient is passed in.
         */
        private DefaultHttpClient httpClient;
        /**
         * Snapshot of the original URL, method, input, cache type, result class and headers, taken
         * before any rewrite.
         */
        private MApiRequest request;

        @Override
        public void onBeforeRequest(Request request, Object client) {
            // The cast assumes every request routed here is an MApiRequest.
            rewriteForNop((MApiRequest) request, client);
        }

        public NopRequestInterceptor(MApiService service, MApiRequest request, MApiRequestHandler handler,
                                     boolean encodeUrl) {
            this.service = service;
            this.handler = handler;
            this.encodeUrl = encodeUrl;
            // Only form input is copied; any other stream is kept by reference.
            InputStream input = request.input();
            if (null != input && input instanceof FormInputStream) {
                FormInputStream formInputStream = (FormInputStream) input;
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.addAll(formInputStream.form());
                // copy the form so the original request can be restored later
                input = new FormInputStream(nameValuePairs);
            }
            // A copy is needed because buildHeaderJson removes Content-Type from the live list,
            // and onRequestFailed refills that list from this copy.
            List<NameValuePair> nameValuePairs = request.headers();
            if (null != nameValuePairs) {
                nameValuePairs = new ArrayList<>(nameValuePairs);
            }
            this.request = new BasicMApiRequest(request.url(), request.method(), input, request.defaultCacheType(),
                    request.resultClazz(), nameValuePairs);
        }

        @Override
        public void onRequestStart(MApiRequest request) {
            handler.onRequestStart(request);
        }

        @Override
        public void onRequestProgress(MApiRequest request, int current, int total) {
            handler.onRequestProgress(request, current, total);
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Read before the restore below, so it still holds the gateway URL; the HTTPS fail
            // count in the catch block is checked against it.
            String url = request.url();
            // Gives the handler back the request as the caller built it; headers are restored only
            // in onRequestFailed.
            request.setUrl(this.request.url());
            request.setMethod(this.request.method());
            request.setInput(this.request.input());
            request.setResultClazz(this.request.resultClazz());
            // Example: 502 / 100 = 5, so the original request is resent; 204 / 100 = 2, so the
            // reply is unwrapped. Cached replies are always unwrapped.
            if (response.statusCode() / 100 != 2 && !response.isCache()) {
                // A request that is no longer pending is dropped without any callback to the
                // handler.
                if (MApiProvider.isPending(request)) {
                    request.setCacheUrl(this.request.url());
                    service.exec(request, handler);
                }
            } else {
                try {
                    // 重新解析Response
                    String bizResponse = (String) response.result();
                    Gson gson = new Gson();
                    VirtualNetBean bean = gson.fromJson(bizResponse, VirtualNetBean.class);
                    String result = bean.data;
                    // A missing data field becomes an empty string, so the getBytes call below
                    // does not fail.
                    result = result == null ? "" : result;

                    Object data;
                    // With no result class the caller gets the unwrapped string itself.
                    if (null == this.request.resultClazz()) {
                        data = result;
                    } else {
                        data = gson.fromJson(result, this.request.resultClazz());
                    }
                    // Keeps the gateway reply's status, headers, error, cache flag and runloop,
                    // but swaps in the unwrapped body and parsed object.
                    MApiResponse bizResponseObj = new BasicMApiResponse(response.statusCode(), result.getBytes(), data,
                            response.headers(), response.error(), response.isCache(),
                            response.runloop());
                    handler.onRequestFinish(request, bizResponseObj);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (NetworkUtil.isHttps(url)) {
                        HttpsStatus.incrementFailCount();
                    }

                    // Resends the restored request without the interceptor; unlike the non-2xx
                    // branch, the cache URL is left as it was.
                    if (MApiProvider.isPending(request)) {
                        service.exec(request, handler);
                    }
                }
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            // Fully undoes the rewrite: it clears the cache URL and refills the live header list
            // in place, which puts back the Content-Type header that buildHeaderJson removed.
            request.setUrl(this.request.url());
            request.setCacheUrl(null);
            request.setMethod(this.request.method());
            request.setInput(this.request.input());
            request.setResultClazz(this.request.resultClazz());
            List<NameValuePair> nameValuePairs = request.headers();
            if (nameValuePairs != null) {
                nameValuePairs.clear();
                nameValuePairs.addAll(this.request.headers());
            }
            if (MApiProvider.isPending(request)) {
                // The retry is not allowed to fall back to plain HTTP.
                request.setAutoFallbackToHttp(false);
                service.exec(request, handler);
            }
        }

        // 对request(net bean) 参数进行转化
        public void rewriteForNop(final MApiRequest request, Object client) {
            // A client of any other type leaves the field unchanged.
            if (null != client && (client instanceof DefaultHttpClient)) {
                httpClient = (DefaultHttpClient) client;
            }
            String method = request.method();
            String url = request.url();

            // Requests already aimed at the gateway component endpoint pass through unchanged,
            // which keeps a rewritten request from being wrapped again.
            if (!TextUtils.isEmpty(url) && (url.startsWith("http://gateway.example/nop/server/component")
                    || url.startsWith("https://gateway.example/nop/server/component")
                    || url.startsWith("http://gateway-test.example/nop/server/component"))) {
                return;
            }

            int index = url.indexOf("?");
            String urlCache;
            if (index < 0) {
                index = url.length();
            }
            urlCache = url.substring(0, index);

            // The one-argument URLEncoder.encode uses the platform default charset; the result
            // becomes the src query parameter.
            String encodeUrl = URLEncoder.encode(urlCache);
            // If URI parsing fails, the method returns before any change, so the request goes out
            // as it was, without the gateway.
            if ("GET".equals(method) && this.encodeUrl) {
                try {
                    url = toAsciiUrl(url);
                } catch (Exception e) {
                    return;
                }
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("method", method);
            params.put("url", url);

            // Must run before the request is rewritten, since it reads the original headers; on an
            // exception it returns null and the header field is left out.
            String headers = buildHeaderJson(request);
            if (null != headers) {
                params.put("header", headers);
            }
            params.put("cookie", buildCookieJson(httpClient, request.url()));
            // Only POST bodies are forwarded; readRequestBody consumes and closes the input
            // stream.
            if ("POST".equals(method)) {
                params.put("params", readRequestBody(request));
            }

            if (request instanceof NopComponentRequest) {
                String componentId = ((NopComponentRequest) request).getComponentId();
                if (null != componentId) {
                    params.put("compid", componentId);
                }
            }

            String baseUrl;
            // The online environment chooses HTTPS or HTTP through HttpsUsageController; every
            // other environment uses the test gateway over HTTP.
            if (BNEnvConfig.getInstance().getType() == BNEnvType.ONLINE) {
                baseUrl = HttpsUsageController.shouldUseHttps() ? "https://gateway.example" : "http://gateway.example";
            } else {
                baseUrl = "http://gateway-test.example";
            }
            baseUrl += "/nop/server/component";
            baseUrl += "?src=" + encodeUrl;

            // After this the request is a form POST with no result class, so onRequestFinish
            // receives the raw gateway string to unwrap.
            request.setUrl(baseUrl);
            request.setMethod("POST");
            request.setInput(new MApiFormInputStream(params));
            request.setResultClazz(null);
            request.appendBasicParams(new MyBasicParamsCreator());

        }

        /**
         * Form input becomes a JSON object of its pairs, where a later duplicate name overwrites
         * an earlier one. Any other stream is read line by line in the default charset, with "\n"
         * added after each line. On any error, including a null input, the result is an empty
         * string.
         */
        private String readRequestBody(MApiRequest request) {
            String result = "";
            InputStream in = request.input();
            try {
                if (in instanceof FormInputStream) {
                    List<NameValuePair> nameValuePairs = ((FormInputStream) in).form();
                    JSONObject jsonBody = new JSONObject();
                    for (NameValuePair nvp : nameValuePairs) {
                        jsonBody.put(nvp.getName(), nvp.getValue());
                    }
                    result = jsonBody.toString();
                } else {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    result = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != in) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        private String buildHeaderJson(MApiRequest request) {

            String header = null;
            try {
                List<NameValuePair> headers = request.headers();
                JSONObject headerJson = new JSONObject();

                if (headers != null) {
                    Iterator<NameValuePair> iterator = headers.iterator();
                    while (iterator.hasNext()) {
                        NameValuePair nvp = iterator.next();
                        headerJson.put(nvp.getName(), nvp.getValue());
                        // 抽取到Content-Type时从原请求头中移除
                        if (nvp.getName().equals("Content-Type")) {
                            // Removing through the iterator is what allows the removal during
                            // iteration; it changes the request's own header list.
                            iterator.remove();
                        }
                    }
                }

                if (!headerJson.has("Accept-Encoding")) {
                    headerJson.put("Accept-Encoding", "gzip");
                }

                if (!headerJson.has("pragma-os")) {
                    headerJson.put("pragma-os", Environment.userAgent());
                }
                headerJson.put("User-Agent", Environment.userAgent());
                // A URL with no host, such as a relative one, gets no Cookie entry.
                String domain = Uri.parse(request.url()).getHost();
                if (domain != null) {
                    String cookie = getCookie3(domain);
                    if (!TextUtils.isEmpty(cookie)) {
                        headerJson.put("Cookie", cookie);
                    }
                }
                header = headerJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return header;
        }

        /**
         * Returns a JSON object of cookie names to values. It takes cookies from the HTTP client's
         * store whose domain and path match the URL, then adds those from the cookie manager,
         * which overwrite any of the same name. On an exception it returns an empty string.
         */
        private String buildCookieJson(DefaultHttpClient client, String url) {
            String cookies = "";
            try {
                JSONObject cookieJson = new JSONObject();
                StringBuilder cookieStr = new StringBuilder();

                if (client != null) {
                    List<Cookie> cs = client.getCookieStore().getCookies();
                    if (null != cs && cs.size() > 0) {
                        for (Cookie c : cs) {
                            // Matching is a substring test: a cookie with domain "a.com" and path
                            // "/" matches any URL that contains "a.com/".
                            if (url.contains(c.getDomain() + c.getPath())) {
                                cookieStr.append(c.getName()).append("=").append(c.getValue()).append(";");
                                cookieJson.put(c.getName(), c.getValue());
                            }
                        }
                    }
                }

                String c = BNCookieManager.getInstance(BNApplication.getInstance()).getCookie(url);
                if (c != null) {
                    // For example, "a=1; b=2" gives a:"1" and b:"2"; pieces with no "=", or with
                    // "=" first, are skipped.
                    String[] cArray = c.split(";");
                    if (cArray.length > 0) {
                        for (String s : cArray) {
                            s = s.trim();
                            int equalPos = s.indexOf("=");
                            if (equalPos > 0) {
                                String name = s.substring(0, equalPos);
                                String value = s.substring(equalPos + 1);
                                cookieJson.put(name, value);
                            }
                        }
                    }
                }


                if (c != null) {
                    cookieStr.append(c).append(";");
                }

                if (cookieStr.length() > 0) {
                    cookieStr.deleteCharAt(cookieStr.length() - 1);
                }

                cookies = cookieJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cookies;
        }

        /**
         * 自动编码，只在GET请求中使用
         */
        private String toAsciiUrl(String url) throws Exception {
            URI uri = new URI(url);
            return uri.toASCIIString();
        }

        // 获取Cookie
        protected String getCookie3(String domain) {
            return BNCookieManager.getInstance(BNApplication.getInstance()).getCookie(domain);
        }
    }


    @Override
    protected MApiRequest newRequest(Component component, String uri, String method, InputStream input,
                                     CacheType defaultCacheType, Class resultClazz, List headers) {
        if (null != component && component.hasNopProxy()) {
            uri = rewriteToHttps(component, uri);
            NopComponentRequest request = new NopComponentRequest(uri, method, input, defaultCacheType, resultClazz,
                    headers,
                    null == component ? null : component.getID());
            // 缓存地址带上 baidu_honghu=1 标记
            if (uri.indexOf("baidu_honghu=1") < 0) {
                String[] parts = uri.split("\\?");
                if (parts.length == 1) {
                    uri = uri + "?baidu_honghu=1";
                } else {
                    uri = uri + "&baidu_honghu=1";
                }
                request.setCacheUrl(uri);
            }
            return request;
        }
        return super.newRequest(component, uri, method, input, defaultCacheType, resultClazz, headers);
    }


    @Override
    public String rewriteToHttps(Component component, String uri) {
        if (HttpsUsageController.shouldUseHttps() && uri.startsWith("http://") && uri.contains("pages.example")) {
            return uri.replaceFirst("http", "https");
        }
        return super.rewriteToHttps(component, uri);
    }


    @Override
    protected void dispatch(MApiService service, MApiRequest request, boolean pending) {
        // The transform has to run first, since it decides whether the request is handled as a
        // NopApi request or sent through the gateway.
        BNApplication.getInstance().nopApiManager().transformRequest(request);
        if (!NopApiManager.isNopApiRequest(request)) {
            NopRequestInterceptor interceptor = new NopRequestInterceptor(service, request, this, pending);
            // The interceptor is given as both request interceptor and response handler, so it
            // sees the request before sending and the reply afterwards.
            service.exec(request, interceptor, interceptor);
        } else {
            super.execute(service, request, pending);
        }
    }

    /**
     * Runs after the interceptor has restored the request, so the reported data describes the
     * original call.
     */
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        super.onRequestFailed(request, response);
        recordRequestType(request);
        MApiMonitorReporter.reportMApi(request, response, this, false);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        super.onRequestFinish(request, response);
        recordRequestType(request);
        MApiMonitorReporter.reportMApi(request, response, this, true);
    }

    /**
     * Tags the session with reqType: 1 for the HTTP gateway, 2 for the HTTPS gateway, and 0 when
     * there is no last URL or any other endpoint was used, the test gateway included.
     */
    private void recordRequestType(MApiRequest request) {
        DefaultMApiService.Session session = request.session();
        if (session != null) {
            String url = request.getLastRequestUrl();
            if (TextUtils.isEmpty(url)) {
                session.addStatExtraData("reqType", 0);
            } else {
                int requestType = 0;
                if (url.startsWith("http://gateway.example" + "/nop/server/component")) {
                    requestType = 1;
                } else if (url.startsWith("https://gateway.example" + "/nop/server/component")) {
                    requestType = 2;
                }
                session.addStatExtraData("reqType", requestType);
            }
        }
    }

}
