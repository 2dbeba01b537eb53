/*
 * Resolves an SSL error reported to onReceivedSslError: proceed or cancel.
 */
package com.baidu.cyvoto.component.context.webcore;

public interface SslErrorHandler2 {

    void proceed();

    void cancel();
}
