/*
 * Callback that receives the wrapped web view, an SslErrorHandler2 and the platform SslError when
 * an SSL error is reported.
 */
package com.baidu.cyvoto.component.context;

import android.net.http.SslError;

import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.cyvoto.component.context.webcore.SslErrorHandler2;

public interface SslErrorListener {

    void onSslError(WebViewWrapper loadBox, SslErrorHandler2 handler, SslError error);
}
