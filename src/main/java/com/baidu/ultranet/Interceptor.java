package com.baidu.ultranet;

import java.io.IOException;

/**
 * Interceptors can inspect and change HTTP requests and responses.
 *
 * <p>For example, applications can use interceptors to add HTTP headers to outgoing chains,
 *     to strip headers from incoming chains, to rewrite request or response bodies,
 *     for metrics or logging, and more.
 */
public interface Interceptor {

  /** Proceeds to the next interceptor in the chain. */
  Response intercept(Chain chain) throws IOException;

  /** Chain for proceeding the next interceptor in the chain. */
  interface Chain {

    /** Returns the current request. */
    Request request();

    /**
     * Proceeds the request to the next interceptor in the chain.
     */
    Response proceed(Request request) throws IOException;

    /** Returns the current connection. */
    Connection connection();
  }
}
