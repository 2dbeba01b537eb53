/*
 * Callback contract for a CompWebView's page start and finish, request interception, SSL and load
 * errors, and decisions on whether to override URL loading.
 */
package com.baidu.cyvoto.component.context.webcore;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.WebResourceRequest;

public interface WebViewClientListener {

    public void onPageStarted(CompWebView webView, String url, Bitmap favicon);

    public void onPageFinished(CompWebView webView, String url);

    /**
     * There are two interception overloads, one by URL string and one by WebResourceRequest, and
     * both return the package's WebResponse type.
     */
    public WebResponse shouldInterceptRequest(CompWebView webView, String url);

    public WebResponse shouldInterceptRequest(CompWebView webView, WebResourceRequest request);


    /**
     * SslError comes from android.net.http, while the handler type is SslErrorHandler, taken from
     * this package rather than imported.
     */
    public void onReceivedSslError(CompWebView webView, SslErrorHandler handler, SslError error);

    public void onReceivedError(CompWebView webView, int errorCode, String description, String failingUrl);

    public boolean shouldOverrideUrlLoading(CompWebView view, String url);
}
