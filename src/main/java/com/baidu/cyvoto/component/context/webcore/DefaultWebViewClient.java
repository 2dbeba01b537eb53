/*
 * No-op WebViewClient2. Load callbacks do nothing, shouldOverrideUrlLoading returns false, and
 * both shouldInterceptRequest forms return null, supplying no substitute WebResponse.
 */
package com.baidu.cyvoto.component.context.webcore;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.WebResourceRequest;

public class DefaultWebViewClient implements WebViewClient2 {


    @Override
    public boolean shouldOverrideUrlLoading(WebViewWrapper view, String url) {
        return false;
    }

    @Override
    public void onPageStarted(WebViewWrapper view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebViewWrapper view, String url) {

    }

    @Override
    public WebResponse shouldInterceptRequest(WebViewWrapper view, String url) {
        return null;
    }

    @Override
    public WebResponse shouldInterceptRequest(WebViewWrapper view, WebResourceRequest request) {
        return null;
    }

    @Override
    public void onReceivedError(WebViewWrapper view, int errorCode, String description, String failingUrl) {

    }

    /**
     * The handler is neither told to proceed nor to cancel here.
     */
    @Override
    public void onReceivedSslError(WebViewWrapper view, SslErrorHandler2 handler, SslError error) {

    }
}
