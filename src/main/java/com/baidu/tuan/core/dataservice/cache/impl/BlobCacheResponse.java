/*
 * Cache response whose result is a byte array, plus a time value given at construction; bytes()
 * casts the stored result back to byte[].
 */
package com.baidu.tuan.core.dataservice.cache.impl;

import com.baidu.tuan.core.dataservice.cache.CacheResponse;
import com.baidu.tuan.core.dataservice.impl.BasicResponse;

@SuppressWarnings("all")
public class BlobCacheResponse extends BasicResponse implements CacheResponse {
	private long time;

	public BlobCacheResponse(long t, byte[] data, Object e) {
		super(data, e);
		time = t;
	}

	public byte[] bytes() {
		return (byte[]) result();
	}
	
	@Override
	public long time() {
		return time;
	}
}
