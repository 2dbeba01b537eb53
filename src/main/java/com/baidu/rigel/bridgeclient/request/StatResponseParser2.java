/*
 * Returns a new Response with status 200 whatever the body holds, which matches StatRequest
 * ignoring its result.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseParser;

public class StatResponseParser2 implements ResponseParser {

  public Response parseResponse(String response) {
    return new Response(200);
  }

  @Override
  public Object parse(String response) {
    return parseResponse(response);
  }

}
