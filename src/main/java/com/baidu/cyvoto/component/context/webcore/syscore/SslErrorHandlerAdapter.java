package com.baidu.cyvoto.component.context.webcore.syscore;

import android.webkit.SslErrorHandler;

import com.baidu.cyvoto.component.context.webcore.SslErrorHandler2;

/**
 * Lets the proxy call proceed() on the platform handler to continue loading despite the SSL error.
 */
public class SslErrorHandlerAdapter implements SslErrorHandler2 {
    private SslErrorHandler handler;

    public SslErrorHandlerAdapter(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void proceed() {
        handler.proceed();
    }
}
