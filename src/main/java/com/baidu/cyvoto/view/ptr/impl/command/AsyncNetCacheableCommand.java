/*
 * Adds an in-memory page cache to the network command: each accepted result is merged into a Cache
 * holding the accumulated items and the page they reached. A reload clears the cache and goes to
 * the network. A load-more first tries to answer from the cache, replying through the normal
 * callback with the result marked cache and moving the page counter to the cached page.
 * prepareReloadFromCache resets the counter so the next load-more can replay the cache.
 */
package com.baidu.cyvoto.view.ptr.impl.command;

import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.tuan.core.dataservice.mapi.MApiService;

import java.io.Serializable;
import java.util.Map;

/**
 * 可缓存的请求!
 * 
 * @param <ResponseResult>
 */
public abstract class AsyncNetCacheableCommand<ResponseResult> extends
		AsyncMapiSrvCommand<ResponseResult> implements CacheableCommand {

	/**
	 * 缓存对象
	 */
	private Cache cache = new Cache();

	/**
	 * 构造函数
	 * 
	 * @param service
	 * @param pageRequestFactory
	 */
	public AsyncNetCacheableCommand(MApiService service,
			PageRequestFactory pageRequestFactory) {
		super(service, pageRequestFactory);
	}

	/**
	 * 构造函数
	 * 
	 * @param service
	 * @param pageRequestFactory
	 * @param cache
	 */
	public AsyncNetCacheableCommand(MApiService service,
			PageRequestFactory pageRequestFactory, Cache cache) {
		super(service, pageRequestFactory);
		this.cache = cache;
	}

	/**
	 * 构造函数
	 * 
	 * @param service
	 * @param url
	 * @param params
	 * @param responseClass
	 */
	public AsyncNetCacheableCommand(MApiService service, String url,
			Map<String, Object> params, Class<?> responseClass) {
		super(service, url, params, responseClass);
	}

	@Override
	public void reset() {
		// Clears the cache before the superclass aborts the request and resets the page counter.
		cache.clear();
		super.reset();
	}

	/**
	 * 获取cache
	 * 
	 * @return
	 */
	public Cache getCache() {
		return cache;
	}

	@Override
	protected void asyncExecAfterSubmitNewPage(CommandType type,
			PullToRefreshView.RefreshType refreshType) {
		if (CommandType.RELOAD == type) {
			// A reload starts again from page 0, so the earlier cached pages are dropped.
			resetCache();
		} else if (CommandType.LOAD_MORE == type) {
			// When the cache answers, no request is sent at all.
			if (tryServeFromCache()) {
				return;
			}
		}
		super.asyncExecAfterSubmitNewPage(type, refreshType);
	}

	/**
	 * 将结果写到缓存中。
	 * 
	 * @param result
	 */
	@Override
	protected TipsViewContainer.TipViewType processResultOnMainThread(
			BDPullToRefreshListView refreshView, CommandResult result,
			CommandType type) {
		TipsViewContainer.TipViewType processResult = super.processResultOnMainThread(
				refreshView, result, type);
		// This parses as null || (UNDISPLAY && not from cache). A result replayed from the cache
		// is therefore not merged into the cache again, while a null tip type always caches.
		if (processResult == null
				|| processResult == TipsViewContainer.TipViewType.UNDISPLAY
				&& !result.isCache()) {
			cache(result);
		}
		return processResult;
	}

	@Override
	public void cache(CommandResult result) {
		if (!Throwable.class.isInstance(result) && result.datas != null) {
			// Reached from onResult before the page is committed, so this reads the staged index
			// of the page just loaded.
			cache.page = getPageManager().getStartIndex();
			if (cache.result != null && cache.result.datas != null)
				result.datas.addAll(0, cache.result.datas);
			cache.result = result;
		}

	}

	@Override
	public boolean isCacheEmpty() {
		return cache.result == null || cache.result.datas == null
				|| cache.result.datas.size() == 0;
	}

	@Override
	public void resetCache() {
		cache.result = null;
		cache.page = -1;
	}

	@Override
	public void prepareReloadFromCache() {
		getPageManager().reset();
	}

	/**
	 * 尝试从缓存中获取
	 * 
	 * @return
	 */
	private boolean tryServeFromCache() {
		if (isCacheEmpty()) {
			return false;
		}
		int lastStartIndex = getPageManager().getStartIndex();
		int cacheLastStartIndex = cache.page;
		// Example: after prepareReloadFromCache the counter is -1 and a load-more stages 0. A
		// cache at page 2 satisfies 2 >= 0, so the cached items are served and the counter jumps
		// to 2.
		if (lastStartIndex < 0 || cacheLastStartIndex >= lastStartIndex) {
			CommandResult result = cache.result;
			// setStartIndex also discards the staged index, so the later commit keeps page 2 and
			// the next load-more asks for page 3.
			getPageManager().setStartIndex(cacheLastStartIndex);
			result.cache = true;
			// Delivered on the same handler path as a network result, under the current type.
			super.callback(result);
			return true;
		}
		return false;
	}

	/**
	 * 缓存 存取最后结果和分页信息
	 */
	public static class Cache implements Serializable {
		private static final long serialVersionUID = 1L;
		private int page;
		private CommandResult result;

		/**
		 * 清除内容
		 */
		public void clear() {
			// -1 marks no cached page, the same value resetCache uses.
			page = -1;
			result = null;
		}

	}
}
