/*
 * HTTP request model that extends Request with headers as name-value pairs, a method name, a body
 * input stream, a priority and timeout parameters. It also has an HTTPS switch, a flag for falling
 * back to plain HTTP, and a record of the last URL requested.
 */
package com.baidu.tuan.core.dataservice.http;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.mapi.Priority;

import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 通用 Http 请求模型
 *
 */
public interface HttpRequest extends Request {

	public void setLastRequestUrl(String url);
	public String getLastRequestUrl();

	public boolean autoFallbackToHttp();
	public void setAutoFallbackToHttp(boolean value);

	public void useHttps(boolean value);

	public List<NameValuePair> headers();
	public void addHeader(String name, String value);

	public String method();
	public InputStream input();

	public void setPriority(Priority priority);
	public Priority priority();

	public HttpParams httpParams();
}
