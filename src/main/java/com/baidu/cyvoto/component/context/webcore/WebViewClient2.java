/*
 * Page-load callbacks from a WebViewWrapper: URL override, start and finish, request interception,
 * and load and SSL errors. Returning a WebResponse from shouldInterceptRequest supplies the
 * content for that request; DefaultWebViewClient returns null from both forms.
 */
package com.baidu.cyvoto.component.context.webcore;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.WebResourceRequest;

public interface WebViewClient2 {
    /**
     * 是否拦截URL的加载
     */
    boolean shouldOverrideUrlLoading(WebViewWrapper view, String url);

    /**
     * URL开始加载
     */
    void onPageStarted(WebViewWrapper view, String url, Bitmap favicon);

    /**
     * URL加载完成
     */
    void onPageFinished(WebViewWrapper view, String url);

    WebResponse shouldInterceptRequest(WebViewWrapper webViewWrapper, String url);

    /**
     * The request form receives the platform WebResourceRequest instead of a bare URL.
     */
    WebResponse shouldInterceptRequest(WebViewWrapper webViewWrapper, WebResourceRequest webResourceRequest);

    void onReceivedError(WebViewWrapper webViewWrapper, int errorCode, String description, String failingUrl);

    /**
     * The handler's proceed or cancel decides the load.
     */
    void onReceivedSslError(WebViewWrapper webViewWrapper, SslErrorHandler2 sslErrorHandler, SslError sslError);

}
