/*
 * Response parser that never reads the body: every call returns a new Response built with 200,
 * whatever the server sent.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseParser;

public class ReconnectResponseParser implements ResponseParser {

    @Override
    public Object parseObject(String response) {
        return parse(response);
    }

    public Response parse(String response) {
        return new Response(200);
    }

}
