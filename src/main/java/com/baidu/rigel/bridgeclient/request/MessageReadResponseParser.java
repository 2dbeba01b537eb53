/*
 * Response parser paired with MessageReadRequest; it keeps the request that created it and returns
 * a new default Response, whatever the reply body holds.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseParser;

public class MessageReadResponseParser implements ResponseParser {

  final MessageReadRequest mrequest;

  public MessageReadResponseParser(MessageReadRequest mrequest) {
    super();
    this.mrequest = mrequest;
  }

  public Response parseResponse(String response) {
    Response result = new Response();

    return result;
  }

  @Override
  public Object parse(String response) {
    return parseResponse(response);
  }
}
