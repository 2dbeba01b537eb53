/*
 * Cache keyed by Request objects, usable as a DataService that returns CacheResponse values and
 * also directly through get, put and remove. Each entry carries a long time that getTime reads and
 * touch updates, while size and clear act on the whole cache.
 */
package com.baidu.tuan.core.dataservice.cache;

import com.baidu.tuan.core.dataservice.DataService;
import com.baidu.tuan.core.dataservice.Request;

public interface CacheService extends DataService<Request, CacheResponse> {

	public long size();
	public void clear();

	public long getTime(Request request);
	public boolean touch(Request request, long time);

	public Object get(Request request);
	public boolean put(Request request, Object object, long time);
	public void remove(Request request);

}
