package com.baidu.ultranet.internal;

import com.baidu.ultranet.Request;
import com.baidu.ultranet.Response;
import com.baidu.ultranet.internal.http.CacheRequest;
import com.baidu.ultranet.internal.http.CacheStrategy;

import java.io.IOException;

/**
 * Internal cache interface.
 */
public interface InternalCache {
  Response get(Request request) throws IOException;

  /**
   * The returned CacheRequest's body sink receives the response body. Call abort on it to discard
   * the entry.
   */
  CacheRequest put(Response response) throws IOException;

  /**
   * Remove any cache entries for the supplied {@code request}. This is invoked
   * when the client invalidates the cache, such as when making POST requests.
   */
  void remove(Request request) throws IOException;

  /**
   * Handles a conditional request hit by updating the stored cache response
   * with the headers from {@code network}. The cached response body is not
   * updated. If the stored response has changed since {@code cached} was
   * returned, this does nothing.
   */
  void update(Response cached, Response network) throws IOException;

  /** Track an conditional GET that was satisfied by this cache. */
  void trackConditionalCacheHit();

  /** Track an HTTP response being satisfied by {@code cacheStrategy}. */
  void trackResponse(CacheStrategy cacheStrategy);
}
