/*
 * Response parser for statistics uploads that skips the body and returns a new Response(200) on
 * every call.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseParser;

public class StatResponseParser implements ResponseParser {

    @Override
    public Object parseObject(String response) {
        return parse(response);
    }

    public Response parse(String response) {
        return new Response(200);
    }

}
