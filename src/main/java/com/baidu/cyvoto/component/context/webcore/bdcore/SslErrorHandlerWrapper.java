package com.baidu.cyvoto.component.context.webcore.bdcore;

import com.baidu.cyvoto.component.context.webcore.SslErrorHandler2;

/**
 * Lets the proxy continue past the SSL error (proceed) or stop the load (cancel).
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

    @Override
    public void cancel() {
        handler.cancel();
    }
}
