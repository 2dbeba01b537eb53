package com.baidu.cyvoto.component.service.resources;

import com.baidu.cyvoto.component.context.webcore.WebResponse;
import com.baidu.cyvoto.component.utils.Md5Utils;
import com.baidu.tuan.core.dataservice.http.impl.BasicHttpRequest;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The superclass gets the fetch url, while url here holds originalUrl, which getUrl returns and
 * the cache key uses.
 */
public abstract class ResourceRequest extends BasicHttpRequest {
	protected String url;
	protected String mimeType;
	/**
	 * Milliseconds since the epoch, 0 until set.
	 */
	protected long expireTime;
	protected String cacheKey;

	/**
	 * Constructor
	 * @param url
	 * @param originalUrl
	 * @param mimeType
	 * @param headers
	 */
	public ResourceRequest(String url, String originalUrl, String mimeType, List<NameValuePair> headers) {
		super(url, "GET", null, headers);
		this.url = originalUrl;
		this.mimeType = mimeType;
	}

	/**
	 * Get url
	 * 
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Get mime type
	 * 
	 * @return
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * Get expire time
	 * 
	 * @return
	 */
	public long getExpireTime() {
		return expireTime;
	}

	/**
	 * Set expire time
	 * 
	 * @param time
	 */
	public void setExpireTime(long time) {
		expireTime = time;
	}

	/**
	 * Get cache key
	 * 
	 * @return
	 */
	public String getCacheKey() {
		// MD5 of originalUrl, computed once and then reused. Stays null when originalUrl is null.
		if (cacheKey == null && url != null) {
			cacheKey = Md5Utils.md5(url.getBytes());
		}
		return cacheKey;
	}

	/**
	 * Get response parser
	 * 
	 * @return
	 */
	public abstract WebResponse getResponseParser();
}
