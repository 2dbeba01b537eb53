/*
 * RequestHandler fixed to HttpRequest and HttpResponse, so HTTP callbacks need no type arguments.
 */
package com.baidu.tuan.core.dataservice.http;

import com.baidu.tuan.core.dataservice.RequestHandler;

public interface HttpRequestHandler extends RequestHandler<HttpRequest, HttpResponse> {

}
