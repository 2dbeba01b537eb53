/*
 * Response served by the cache that also reports a stored time as a long.
 */
package com.baidu.tuan.core.dataservice.cache;

import com.baidu.tuan.core.dataservice.Response;

public interface CacheResponse extends Response {

	public long time();

}
