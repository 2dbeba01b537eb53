/*
 * Adapts Sailor page-loading callbacks to the app's WebViewClient2 proxy and passes the
 * WebViewWrapper instead of the Sailor view. The proxy is optional and can be replaced at any
 * time. With no proxy, each callback falls back to base-class behaviour. The order of calls
 * differs between callbacks: page start notifies the proxy after the superclass, while page finish
 * and load errors notify it before.
 */
package com.baidu.cyvoto.component.context.webcore.bdcore;

import android.graphics.Bitmap;
import android.net.http.SslError;

import com.baidu.cyvoto.component.context.webcore.WebResponse;
import com.baidu.cyvoto.component.context.webcore.WebViewClient2;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.browser.sailor.BdSailorWebViewClient;
import com.baidu.webkit.sdk.SslErrorHandler;
import com.baidu.webkit.sdk.WebResourceResponse;

/**
 * 百度内核的WebViewClient，将回调转发给WebViewClient2
 */
public class BdWebViewClient extends BdSailorWebViewClient {
    private WebViewWrapper webCore;
    /**
     * Null until a proxy is set through setWebViewClientProxy; the methods below check it on every
     * call.
     */
    private WebViewClient2 webViewClient;

    public BdWebViewClient(WebViewWrapper webCore) {
        this(webCore, null);
    }

    public BdWebViewClient(WebViewWrapper webCore, WebViewClient2 webViewClient) {
        this.webCore = webCore;
        this.webViewClient = webViewClient;
    }

    /**
     * Takes effect from the next callback; null reverts every callback to the superclass.
     */
    public void setWebViewClientProxy(WebViewClient2 webViewClient) {
        this.webViewClient = webViewClient;
    }

    /**
     * True from the proxy ends handling of URL s here; false lets the superclass decide.
     */
    @Override
    public boolean shouldOverrideUrlLoading(BdSailorWebView bdSailorWebView, String s) {
        if (webViewClient != null) {
            if (webViewClient.shouldOverrideUrlLoading(webCore, s)) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(bdSailorWebView, s);
            }
        } else {
            return super.shouldOverrideUrlLoading(bdSailorWebView, s);
        }
    }

    @Override
    public void onPageStarted(BdSailorWebView bdSailorWebView, String s, Bitmap bitmap) {
        // The superclass runs before the proxy here, the reverse of onPageFinished and
        // onReceivedError.
        super.onPageStarted(bdSailorWebView, s, bitmap);
        if (webViewClient != null) {
            webViewClient.onPageStarted(webCore, s, bitmap);
        }
    }

    @Override
    public void onPageFinished(BdSailorWebView bdSailorWebView, String s) {
        if (webViewClient != null) {
            webViewClient.onPageFinished(webCore, s);
        }
        super.onPageFinished(bdSailorWebView, s);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(BdSailorWebView bdSailorWebView, String s) {
        if (webViewClient != null) {
            // A non-null WebResponse is converted with toWebkitResponse and replaces the
            // superclass's answer. Null means the proxy declines, so the superclass decides.
            WebResponse webResponse = webViewClient.shouldInterceptRequest(webCore, s);
            if (webResponse != null) {
                return webResponse.toWebkitResponse();
            }
        }
        return super.shouldInterceptRequest(bdSailorWebView, s);
    }

    @Override
    public void onReceivedError(BdSailorWebView bdSailorWebView, int errorCode, String description, String failingUrl) {
        if (webViewClient != null) {
            webViewClient.onReceivedError(webCore, errorCode, description, failingUrl);
        }
        // The superclass always receives the error, after the proxy has been notified.
        super.onReceivedError(bdSailorWebView, errorCode, description, failingUrl);
    }

    /**
     * The proxy owns the decision through the wrapper (proceed or cancel); the base class runs
     * only when there is no proxy.
     */
    @Override
    public void onReceivedSslError(BdSailorWebView bdSailorWebView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (webViewClient != null) {
            webViewClient.onReceivedSslError(webCore, new SslErrorHandlerWrapper(sslErrorHandler), sslError);
            return;
        }
        super.onReceivedSslError(bdSailorWebView, sslErrorHandler, sslError);
    }
}
