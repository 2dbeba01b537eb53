package com.baidu.ultranet.internal.http;

import java.io.IOException;

import okio.Sink;

/**
 * Cache request interface held by InternalCache.
 */
public interface CacheRequest {

  /**
   * When the request commit successfully, the InternalCache remain the stream body and some
   * metadata(Headers etc.) for other request use later.
   *
   * @throws IOException If body can't commit.
   * @return The sink of remain the body stream.
   */
  Sink body() throws IOException;

  /**
   * Abort the cache commit for this request.
   * The implementer must ensure that the stream will stop consuming.
   */
  void abort();

}
