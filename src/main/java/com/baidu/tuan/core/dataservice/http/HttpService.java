/*
 * HTTP DataService that also exposes network information through NetworkInfoHelper and offers a
 * close method. Its extra exec overload takes a RequestInterceptor along with the handler, so
 * callers can act on a request before it runs.
 */
package com.baidu.tuan.core.dataservice.http;

import com.baidu.tuan.core.dataservice.DataService;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.ultranet.analysis.NetworkInfoHelper;

public interface HttpService extends DataService<HttpRequest, HttpResponse> {

	public NetworkInfoHelper networkInfo();

	public void close();
    public void exec(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler, RequestInterceptor<HttpRequest, HttpResponse> interceptor);

}
