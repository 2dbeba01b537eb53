/*
 * Response parser that ignores the body text: both entry points return a fresh, empty Response for
 * any input, null included.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseParser;

public class EmptyResponseParser implements ResponseParser {

    @Override
    public Object parseObject(String response) {
        return parse(response);
    }

    public Response parse(String response) {
        return new Response();
    }

}
