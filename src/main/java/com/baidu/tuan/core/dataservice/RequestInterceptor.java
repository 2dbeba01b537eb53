/*
 * Hook that receives a request and an untyped extra object before the request runs.
 */
package com.baidu.tuan.core.dataservice;

/**
 * 网络请求拦截器
 */
public interface RequestInterceptor<T extends Request, R extends Response> {

	public void onBeforeRequest(T request, Object object);

}
