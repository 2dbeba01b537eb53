package com.baidu.ultranet.engine;

import com.baidu.ultranet.Call;
import com.baidu.ultranet.OkHttpClient;
import com.baidu.ultranet.Request;
import com.baidu.ultranet.Response;

import java.io.IOException;

/**
 * The session which can load the request by specific engine.
 */
public interface EngineExecutor {

  /**
   * Issue a http request to the specified url, and return the response.
   *
   * @param call the ultranet call
   * @param client the OkHttpClient who receive the request
   * @param request the request will to execute
   * @param forWebSocket if is a request for WebSocket
   * @return the http response
   * @throws IOException if some error happen on connection.
   */
  Response execute(Call call, OkHttpClient client, Request request, boolean forWebSocket)
      throws IOException;

  /**
   * Cancels work on this executor; how an execute call already in flight reacts is up to the
   * implementation.
   */
  void cancel();
}
