/*
 * Stores the settings for one HTTP request on top of the URL kept by BasicRequest: the method, the
 * body stream, headers, HttpParams, the HTTPS fallback flag, the last URL actually requested and
 * the queue priority. The httpGet factory builds a request with no body. The httpPost factory
 * builds one whose body is a FormInputStream of the given pairs. The object is changed in place by
 * addHeader, useHttps, setLastRequestUrl and setPriority.
 */
package com.baidu.tuan.core.dataservice.http.impl;

import android.text.TextUtils;

import com.baidu.tuan.core.dataservice.http.FormInputStream;
import com.baidu.tuan.core.dataservice.http.HttpParams;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.ssl.HttpsFallbackHolder;
import com.baidu.tuan.core.dataservice.impl.BasicRequest;
import com.baidu.tuan.core.dataservice.mapi.Priority;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 此类为纯数据类,请勿在此类中实现其他代码
 */
public class BasicHttpRequest extends BasicRequest implements HttpRequest {

	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String PUT = "PUT";
	public static final String DELETE = "DELETE";

	protected String method;

	protected InputStream input;

	/**
	 * Stays null until a constructor supplies a list or addHeader creates one; headers() returns
	 * this same list object.
	 */
	private List<NameValuePair> headers;

    private HttpParams httpParams;
	/**
	 * Https 相关
	 */
	private boolean autoFallback = false;

	/**
	 * When this is null or empty, getLastRequestUrl falls back to the current url.
	 */
	private String lastRequestUrl;

	/**
	 * Task queue 优先级
	 */
	private Priority priority = Priority.MEDIUM;

	/**
	 * headers and httpParams may be null; the shorter constructors pass null for them.
	 */
	public BasicHttpRequest(String url, String method, InputStream input, List<NameValuePair> headers, HttpParams httpParams) {
		super(url);
		this.method = method;
		this.input = input;
		this.headers = headers;
		this.httpParams = httpParams;
	}

	public BasicHttpRequest(String url, String method, InputStream input) {
		this(url, method, input, null);
	}

	public BasicHttpRequest(String url, String method, InputStream input, List<NameValuePair> headers) {
		this(url, method, input, headers, null);
	}

	public static HttpRequest httpGet(String url) {
		return new BasicHttpRequest(url, GET, null, null);
	}

	public static HttpRequest httpPost(String url, String... pairs) {
		// The pairs become the form body; no headers are set, so the list stays null until
		// addHeader is called.
		return new BasicHttpRequest(url, POST, new FormInputStream(pairs), null);
	}

	@Override
	public String method() {
		return method;
	}

	@Override
	public InputStream input() {
		return input;
	}

	@Override
	public List<NameValuePair> headers() {
		return headers;
	}

	@Override
    public void addHeader(String key, String value) {
        // A pair with a null or empty key or value is silently ignored. A repeated key is appended
        // rather than replacing the earlier value.
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            if (headers == null) {
			    headers = new ArrayList<NameValuePair>();
		    }

		    headers.add(new BasicNameValuePair(key, value));
        }
	}

    @Override
    public HttpParams httpParams() {
        return httpParams;
    }

	@Override
	public boolean autoFallbackToHttp() {
		return autoFallback;
	}

	@Override
	public void setAutoFallbackToHttp(boolean fallback) {
		this.autoFallback = fallback;
	}

	@Override
	public void useHttps(boolean isHttps) {
		if (isHttps) {
			// Rewrites the stored url itself, so every later url() call and any fallback logic see
			// the new scheme.
			url = HttpsFallbackHolder.transformToHttps(url);
		} else {
			url = HttpsFallbackHolder.transformToHttp(url);
		}
	}
	@Override
	public String getLastRequestUrl() {
		return TextUtils.isEmpty(lastRequestUrl) ? url : lastRequestUrl;
	}

	@Override
	public void setLastRequestUrl(String url) {
		lastRequestUrl = url;
	}

	@Override
	public Priority priority() {
		return priority;
	}

	@Override
	public void setPriority(Priority p) {
		// Mapping null to MEDIUM keeps priority() from ever returning null.
		if (p == null) {
			priority = Priority.MEDIUM;
		} else {
			priority = p;
		}
	}

	@Override
	public String toString() {
		return method + ": " + super.toString();
	}
}
