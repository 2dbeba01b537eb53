/*
 * Extends an HTTP response with a message, parsed result, raw bytes, cache flag and runloop value.
 */
package com.baidu.tuan.core.dataservice.mapi;

import com.baidu.tuan.core.dataservice.http.HttpResponse;

public interface MApiResponse extends HttpResponse {

    MApiMsg message();

    Object result();

    byte[] rawData();

    boolean isCache();

    long runloop();
}
