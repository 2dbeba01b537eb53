/*
 * Response parser that discards the body: both entry points return null for any input, so no
 * Response object comes out of it.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseParser;

public class NullResponseParser implements ResponseParser {

    @Override
    public Object parseObject(String response) {
        return parse(response);
    }

    public Response parse(String response) {
        return null;
    }

}
