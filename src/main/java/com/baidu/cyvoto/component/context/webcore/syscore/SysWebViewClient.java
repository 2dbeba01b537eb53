/*
 * Relays system WebView page events to an optional WebViewClient2 proxy, passing the
 * WebViewWrapper instead of the platform view and turning the proxy's WebResponse into a
 * WebResourceResponse. The proxy can be replaced at any time and may be null, in which case every
 * event takes the default WebViewClient path. URL overrides and request interception are claims
 * the proxy makes with true or a response; page start, finish and error notices reach both proxy
 * and superclass; SSL errors go to the proxy alone.
 */
package com.baidu.cyvoto.component.context.webcore.syscore;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.cyvoto.component.context.webcore.WebResponse;
import com.baidu.cyvoto.component.context.webcore.WebViewClient2;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;

public class SysWebViewClient extends WebViewClient {
    /**
     * Null until a proxy is set; checked before every forward.
     */
    private WebViewClient2 webViewClient;
    private WebViewWrapper webCore;

    public SysWebViewClient (WebViewWrapper webCore) {
        this(webCore, null);
    }

    public SysWebViewClient (WebViewWrapper webCore, WebViewClient2 webViewClient) {
        this.webCore = webCore;
        this.webViewClient = webViewClient;
    }

    /**
     * Takes effect from the next event; null restores the defaults.
     */
    public void setWebViewClientProxy(WebViewClient2 webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true return claims the navigation; otherwise the superclass decides and the WebView
        // loads the URL.
        if (webViewClient != null && webViewClient.shouldOverrideUrlLoading(webCore, url)) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (webViewClient != null) {
            webViewClient.onPageStarted(webCore, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webViewClient != null) {
            webViewClient.onPageFinished(webCore, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (webViewClient != null) {
            WebResponse webResponse = webViewClient.shouldInterceptRequest(webCore, url);
            // A null response means the proxy does not intercept, and the WebView fetches the
            // resource itself.
            if (webResponse != null) {
                return webResponse.toWebResourceResponse();
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Used from Lollipop on; when the proxy returns null here, the superclass default passes the
     * URL to the string overload above, so the proxy is asked a second time with the URL alone.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        if (webViewClient != null) {
            WebResponse webResponse = webViewClient.shouldInterceptRequest(webCore, request);
            if (webResponse != null) {
                return webResponse.toWebResourceResponse();
            }
        }
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
        if (webViewClient != null) {
            // Notification only: the proxy cannot stop the default handling, which runs
            // afterwards.
            webViewClient.onReceivedError(webCore, errorCode, description, failingUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (webViewClient != null) {
            // The proxy gets an adapter so it can call proceed(). The proxy then owns the decision,
            // so the default handling does not run.
            webViewClient.onReceivedSslError(webCore, new SslErrorHandlerAdapter(sslErrorHandler), sslError);
            return;
        }

        // Without a proxy the superclass handles the error, and its default cancels the load.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

}
