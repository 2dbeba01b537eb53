package com.baidu.cyvoto.component.context.webcore.bdcore;

import com.baidu.cyvoto.component.context.webcore.SslErrorHandler2;

/**
 * Exposes only proceed, which lets the proxy continue past the SSL error.
 */
public class SslErrorHandlerWrapper implements SslErrorHandler2 {
    private com.baidu.webkit.sdk.SslErrorHandler handler;

    public SslErrorHandlerWrapper(com.baidu.webkit.sdk.SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void proceed() {
        handler.proceed();
    }
}
