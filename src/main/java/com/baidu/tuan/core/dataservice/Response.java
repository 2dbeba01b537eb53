/*
 * Result contract with untyped result and error values, so each service picks its own payload
 * types.
 */
package com.baidu.tuan.core.dataservice;

/**
 * 网络请求返回结果
 */
public interface Response {

	public Object result();
	public Object error();

}
