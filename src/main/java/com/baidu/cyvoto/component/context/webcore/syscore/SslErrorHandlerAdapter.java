package com.baidu.cyvoto.component.context.webcore.syscore;

import android.webkit.SslErrorHandler;

import com.baidu.cyvoto.component.context.webcore.SslErrorHandler2;

/**
 * Lets the proxy continue past the SSL error (proceed) or stop the load (cancel).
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

    @Override
    public void cancel() {
        handler.cancel();
    }
}
