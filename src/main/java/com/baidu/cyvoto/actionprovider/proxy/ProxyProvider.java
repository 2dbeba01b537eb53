/*
 * Extends MApiProvider so that selected requests are tunnelled through a proxy endpoint instead of
 * going to their own host. newRequest asks the shared ProxyDecider and wraps chosen requests as
 * ProxiedRequest; dispatch sends those with a ProxyRequestHandler, which rewrites the outgoing
 * request to the proxy URL with host, cookie, parameter and signature headers, then inspects the
 * reply headers. Accepted replies go to the provider's normal handling; rejected or failed ones
 * update the shared ProxyStats, and the original request is restored and sent directly. All
 * provider instances share one ProxyStats and one decider.
 */
package com.baidu.cyvoto.actionprovider.proxy;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.request.MyBasicParamsCreator;
import com.baidu.bainuo.common.request.https.HttpsUsageController;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.provider.lifecycle.MApiProvider;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.tuan.core.util.HttpUtils;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.SignTool;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class ProxyProvider extends MApiProvider {
    private static final String httpCactusUrl =
            BNEnvConfig.getInstance().getHttpBaseUrl() + "/naserver/cactus/component";
    private static final String httpsCactusUrl =
            BNEnvConfig.getInstance().getHttpsBaseUrl() + "/naserver/cactus/component";
    /**
     * Proxy endpoint that applyProxyHeaders points every proxied request at; built once at class
     * load from the current environment's base URL.
     */
    private static final String cactusUrl =
            BNEnvConfig.getInstance().getBaseUrl() + "/naserver/cactus/component";

    /**
     * Static, so failures and per-host counts gathered by any subclass affect proxy decisions for
     * all of them.
     */
    private static final ProxyStats proxyStats = new ProxyStats();
    private static final ProxyFilter proxyDecider = new ProxyDecider(proxyStats);

    /**
     * Kept from createMapiService so getBasicParamsCreator can reuse the service's own parameter
     * creator.
     */
    private MApiService mapiService;

    private BasicParamsCreator basicParamsCreator;

    public ProxyProvider() {

    }

    @Override
    protected MApiService createMapiService() {
        mapiService = super.createMapiService();
        return mapiService;
    }

    private BasicParamsCreator getBasicParamsCreator() {
        // Resolved once and cached: the service's creator when it is a DefaultMApiService,
        // otherwise a new MyBasicParamsCreator; a call before createMapiService caches the
        // fallback.
        if (basicParamsCreator == null) {
            if (this.mapiService != null && mapiService instanceof DefaultMApiService) {
                basicParamsCreator = ((DefaultMApiService) mapiService).getBasicParamsCreator();
            } else {
                basicParamsCreator = new MyBasicParamsCreator();
            }
        }
        return basicParamsCreator;
    }

    @Override
    protected MApiRequest newRequest(Component component, String url, String method, InputStream input, CacheType cacheType, Class resultClass, List headers) {
        // Wrapping in ProxiedRequest is the only marker execute and dispatch use to pick the proxy
        // path.
        if (proxyDecider.shouldProxy(component, url, method, input, cacheType, resultClass, headers)) {
            return new ProxiedRequest(url, method, input, cacheType, resultClass, headers);
        }
        return super.newRequest(component, url, method, input, cacheType, resultClass, headers);
    }

    /**
     * 重定向到https
     *
     * @param url 路由地址
     * @return 处理后的地址
     */
    @Override
    public String rewriteToHttps(Component component, String url) {
        // Only URLs starting with plain http for that one host are upgraded, by turning the first
        // http into https; every other URL follows the inherited rule.
        if (HttpsUsageController.shouldUseHttps()
                && url.startsWith("http://app.shop.example")) {
            return url.replaceFirst("http", "https");
        } else {
            return super.rewriteToHttps(component, url);
        }
    }

    @Override
    protected void execute(MApiService service, MApiRequest request, boolean sync) {
        if (request != null && request instanceof ProxiedRequest) {
            dispatch(service, request, sync);
        } else {
            super.execute(service, request, sync);
        }
    }

    @Override
    protected void dispatch(MApiService service, MApiRequest request, boolean sync) {
        if (request != null && request instanceof ProxiedRequest) {
            // The provider itself is the delegate, so an accepted proxy reply, or the later direct
            // resend, reaches the provider's usual handler.
            ProxyRequestHandler handler = new ProxyRequestHandler(service, (ProxiedRequest) request, this,
                    getBasicParamsCreator(), sync);
            // The handler is passed twice, as interceptor and as result handler, so its
            // onBeforeRequest rewrites the request just before sending.
            service.exec(request, handler, handler);

            DefaultMApiService.Session session = request.session();
            if (session != null) {
                // The statistic records the original URL, because the request's own URL is
                // replaced by the proxy endpoint.
                MApiRequest copiedReq = ((ProxiedRequest) request).getCopiedRequest();
                if (copiedReq != null) {
                    session.addStatExtraData("url", copiedReq.url());
                }
            }
        } else {
            // Non-proxied requests reaching dispatch are transformed by the nop API manager first;
            // those reaching execute are not.
            BNApplication.getInstance().nopApiManager().transformRequest(request);
            super.execute(service, request, sync);
        }
    }

    /**
     * Signs the original URL followed by the whole body text, e.g. url u with body a=1 signs ua=1;
     * the stream is marked with a 16384-byte limit and reset so it can still be sent, and a failed
     * reset is ignored.
     */
    private static String signRequest(String url, InputStream body) throws IOException {
        StringBuilder signContent = new StringBuilder(url);
        if (body != null && body.markSupported()) {
            body.mark(16 * 1024);
            try {
                signContent.append(StreamUtils.copyStreamToString(body));
            } finally {
                try {
                    body.reset();
                } catch (Exception ignore) {
                }
            }
        }
        return SignTool.sign(signContent.toString(), 10);
    }

    /**
     * Reads the app cookies stored for the original URL, which applyProxyHeaders forwards in a
     * header.
     */
    private static String getCookie2(String url) {
        return BNCookieManager.getInstance(BNApplication.getInstance()).getCookie(url);
    }

    /**
     * Stores cookies returned through the proxy for the original host, enabling acceptance and
     * syncing at once so later requests see them.
     */
    private static void setCookie(String domain, String cookie) {
        BNCookieManager cookieManager = BNCookieManager.getInstance(BNApplication.getInstance());
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(domain, cookie);
        cookieManager.sync();
        Log.v("account", "Set cookie for " + domain);
    }

    /**
     * Per-send handler: intercepts the proxied request to rewrite it, judges the proxy's reply
     * from its headers, and either forwards the result to the delegate or restores the snapshot
     * and resends directly. Each instance serves one ProxiedRequest.
     */
    private static class ProxyRequestHandler implements RequestInterceptor, MApiRequestHandler {
        private MApiService mapiService;

        private MApiRequestHandler delegateHandler;

        private BasicParamsCreator basicParamsCreator;

        private boolean syncMode;

        private ProxiedRequest proxiedRequest;
        /**
         * Snapshot holding the original URL, method, body and headers; nothing here modifies it,
         * so it supplies the host for cookies and stats.
         */
        private MApiRequest request;
        /**
         * These three values are cached from the proxy reply so they can be attached to the
         * session of a direct resend.
         */
        private String naProxyEn;
        private String naProxyBsc;
        private String serverTime;

        @Override
        public void onBeforeRequest(Request request, Object o) {
            // Runs in the RequestInterceptor role assigned in dispatch, before the request is
            // sent.
            prepareRequest((MApiRequest) request, o);
        }

        public ProxyRequestHandler(MApiService service, ProxiedRequest proxiedRequest, MApiRequestHandler delegateHandler, BasicParamsCreator basicParamsCreator, boolean syncMode) {
            this.mapiService = service;
            this.delegateHandler = delegateHandler;
            this.basicParamsCreator = basicParamsCreator;
            this.syncMode = syncMode;
            this.proxiedRequest = proxiedRequest;
            this.request = proxiedRequest.getCopiedRequest();
        }

        @Override
        public void onRequestStart(MApiRequest mApiRequest) {
            delegateHandler.onRequestStart(mApiRequest);
        }

        @Override
        public void onRequestProgress(MApiRequest mApiRequest, int i, int i1) {
            delegateHandler.onRequestProgress(mApiRequest, i, i1);
        }

        //return true means proxy is ok, false means failed
        private boolean parseProxyHeaders(MApiRequest copiedRequest, MApiResponse response, boolean shouldSetCookie) {
            // Success needs nm_na_proxy_en equal to 0 after trimming; a null request, null
            // response, null headers or absent nm_na_proxy_en each add 3 failure points.
            if (copiedRequest != null && response != null) {
                DefaultMApiService.Session session = copiedRequest.session();
                List<NameValuePair> headers = response.headers();
                if (headers == null) {
                    proxyStats.addFailures(3);
                    return false;
                }
                // Server time is kept only when it parses as a non-negative int, e.g. 250 is
                // stored as 250 while x or -5 is dropped.
                int serverTimeInt = -1;
                if (session != null) {
                    String serverTimeString = HttpUtils.getHeader(headers, "nm_na_proxy_servertime");
                    if (!TextUtils.isEmpty(serverTimeString)) {
                        try {
                            serverTimeInt = Integer.valueOf(serverTimeString);
                        } catch (Throwable t) {
                            serverTimeInt = -1;
                        }
                    }
                    if (serverTimeInt >= 0) {
                        serverTime = String.valueOf(serverTimeInt);
                        session.addStatComExtraParams("nm_na_proxy_servertime", serverTime);
                    }
                }

                String naProxyEnString = HttpUtils.getHeader(headers, "nm_na_proxy_en");
                if (TextUtils.isEmpty(naProxyEnString)) {
                    proxyStats.addFailures(3);
                    return false;
                }
                // Trimmed before matching, so a value with surrounding spaces around 0 still
                // counts as success.
                naProxyEnString = naProxyEnString.trim();
                // Stat params and cached fields are set only when the finished request has a
                // session.
                if (session != null) {
                    session.addStatComExtraParams("nm_na_proxy_en", naProxyEnString);
                    naProxyEn = naProxyEnString;
                    String tempNaProxyBsc = HttpUtils.getHeader(headers, "nm_na_proxy_bsc");
                    if (!TextUtils.isEmpty(tempNaProxyBsc)) {
                        naProxyBsc = tempNaProxyBsc;
                        session.addStatComExtraParams("nm_na_proxy_bsc", tempNaProxyBsc);
                    }
                }
                // This local int shadows the String field of the same name; the three known header
                // codes map to 1, 0 and 2, anything else stays -1.
                int naProxyEn = -1;
                switch (naProxyEnString) {
                    case "980107":
                        naProxyEn = 1;
                        break;
                    case "980101":
                        naProxyEn = 0;
                        break;
                    case "0":
                        naProxyEn = 2;
                        break;
                }

                switch (naProxyEn) {
                    case 2:
                        // Each nm_na_proxy_set-cookie header is stored for the original host from
                        // the snapshot, not for the proxy host.
                        if (shouldSetCookie) {
                            String cookieString;
                            for (NameValuePair pair : headers) {
                                if ("nm_na_proxy_set-cookie".equalsIgnoreCase(pair.getName())) {
                                    cookieString = pair.getValue();
                                    setCookie(this.request.uri().getHost(), cookieString);
                                }
                            }
                        }
                        return true;
                    case 1:
                        // Codes 1 and 0 reject proxying and count against the original host; after
                        // three such records isHostBelowLimit stops proxying it.
                        proxyStats.recordRequest(this.request);
                        return false;
                    case 0:
                        proxyStats.recordRequest(this.request);
                        return false;
                    default:
                        proxyStats.addFailures(1);
                        return false;
                }
            } else {
                proxyStats.addFailures(3);
                return false;
            }
        }

        @Override
        public void onRequestFinish(MApiRequest copiedRequest, MApiResponse response) {
            // Statistics are switched off first and turned back on only when the proxy reply is
            // accepted.
            if (copiedRequest.session() != null) {
                copiedRequest.session().enableStatistics = false;
            }
            if (parseProxyHeaders(copiedRequest, response, true)) {
                DefaultMApiService.Session session = copiedRequest.session();
                if (session != null) {
                    // reqType 3 marks a request served through the proxy; a direct resend is
                    // tagged 4.
                    session.addStatExtraData("reqType", 3);
                    session.enableStatistics = true;
                }
                delegateHandler.onRequestFinish(copiedRequest, response);
            } else {
                // Rejected proxy reply: restore the original request and send it directly.
                resendProxied();
            }
        }

        @Override
        public void onRequestFailed(MApiRequest copiedRequest, MApiResponse response) {
            if (copiedRequest != null && copiedRequest.session() != null) {
                copiedRequest.session().enableStatistics = false;
            }
            // Failure weights: status -1 adds 1; 2xx has its proxy headers parsed without setting
            // cookies, and a header-reported success still records the host; 4xx and 5xx add 3,
            // e.g. 502 / 100 = 5 reaches the limit of 3 at once; other codes add 1; a null request
            // or response adds 3.
            if (copiedRequest != null && response != null) {
                int code = response.statusCode();
                if (code == -1) {
                    proxyStats.addFailures(1);
                } else {
                    switch ((code / 100)) {
                        case 2:
                            if (parseProxyHeaders(copiedRequest, response, false)) {
                                proxyStats.recordRequest(this.request);
                            }
                            break;
                        case 4:
                        case 5:
                            proxyStats.addFailures(3);
                            break;
                        default:
                            proxyStats.addFailures(1);
                            break;
                    }
                }
            } else {
                proxyStats.addFailures(3);
            }
            // Every failure ends in a direct resend, whatever was counted above.
            resendProxied();
        }

        private void resendProxied() {
            // Undoes applyProxyHeaders: URL, method, body and headers return to the snapshot, and
            // the header list is replaced only when both lists exist.
            proxiedRequest.setMethod(request.method());
            proxiedRequest.setInput(request.input());
            proxiedRequest.setUrl(request.url());
            if (proxiedRequest.headers() != null && request.headers() != null) {
                proxiedRequest.headers().clear();
                proxiedRequest.headers().addAll(request.headers());
            }
            // The resend uses the two-argument exec with no interceptor, so the request is not
            // rewritten again, and it runs only while MApiProvider.isPending reports it pending.
            if (MApiProvider.isPending(proxiedRequest)) {
                mapiService.exec(proxiedRequest, delegateHandler);
                DefaultMApiService.Session session = proxiedRequest.session();
                // The new session receives the proxy values cached from the rejected reply, plus
                // reqType 4.
                if (session != null) {
                    if (!TextUtils.isEmpty(naProxyEn)) {
                        session.addStatComExtraParams("nm_na_proxy_en", naProxyEn);
                    }
                    if (!TextUtils.isEmpty(naProxyBsc)) {
                        session.addStatComExtraParams("nm_na_proxy_bsc", naProxyBsc);
                    }
                    if (!TextUtils.isEmpty(serverTime)) {
                        session.addStatComExtraParams("nm_na_proxy_servertime", serverTime);
                    }
                    session.addStatExtraData("reqType", 4);
                }
            }
        }

        public void prepareRequest(MApiRequest mApiRequest, Object o) {
            // Only ProxiedRequest instances are rewritten; other requests pass through unchanged.
            if (mApiRequest != null && mApiRequest instanceof ProxiedRequest) {
                try {
                    applyProxyHeaders((ProxiedRequest) mApiRequest);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                }
            }
        }

        private void applyProxyHeaders(ProxiedRequest mApiRequest) throws IOException {
            // Example: a URL on host a.example, port 8080, path /p?q=1 is encoded with colon as
            // %3A, slash as %2F, ? as %3F and = as %3D into the url parameter after cactusUrl,
            // followed by &method=naserver.cactus.component, and nm-na-proxy-host becomes
            // a.example:8080; an empty URL leaves the request untouched.
            String url = mApiRequest.url();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Taken before setUrl replaces the URL, so host and port describe the original target.
            Uri uri = mApiRequest.uri();
            String encodeUrl;
            encodeUrl = URLEncoder.encode(url);
            StringBuilder url2Builder = new StringBuilder(cactusUrl);
            url2Builder.append('?');
            url2Builder.append("url").append('=').append(encodeUrl);
            url2Builder.append('&');
            url2Builder.append("method").append('=').append("naserver.cactus.component");
            mApiRequest.setUrl(url2Builder.toString());
            int port = uri.getPort();
            if (port == -1) {
                mApiRequest.addHeader("nm-na-proxy-host", uri.getHost());
            } else {
                mApiRequest.addHeader("nm-na-proxy-host", uri.getHost() + ":" + port);
            }

            // Cookie lookup and signature use the original url held in the local variable, not the
            // rewritten proxy URL.
            String cookie = getCookie2(url);
            if (!TextUtils.isEmpty(cookie)) {
                mApiRequest.addHeader("nm-na-proxy-cookie", cookie);
            }

            // Common request parameters from the creator are sent as one UTF-8 form-encoded
            // header.
            mApiRequest.addHeader("nm-na-proxy-params", URLEncodedUtils.format(basicParamsCreator.create(), "UTF-8"));
            // A caller-supplied Nplat header is kept; the default is added only when it is absent
            // or empty.
            if (TextUtils.isEmpty(HttpUtils.getHeader(mApiRequest.headers(), "Nplat"))) {
                mApiRequest.addHeader("Nplat", "com.alvatix.android");
            }
            // Signed last, over the original URL and body, with the body stream reset afterwards
            // by signRequest.
            mApiRequest.addHeader("nm-na-proxy-sign", signRequest(url, mApiRequest.input()));
        }
    }
}
