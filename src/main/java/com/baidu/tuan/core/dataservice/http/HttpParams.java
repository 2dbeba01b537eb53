/*
 * Connect and read timeout settings for a request, both given in milliseconds.
 */
package com.baidu.tuan.core.dataservice.http;

public interface HttpParams {

	public int getConnectTimeout();
	public void setConnectTimeout(int milliseconds);

	public int getReadTimeout();
	public void setReadTimeout(int milliseconds);

}
