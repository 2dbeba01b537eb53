package com.baidu.tuan.core.dataservice;

/**
 * 数据服务类接口
 *
 */
public interface DataService<T extends Request, R extends Response> {

	/**
	 * 同步访问
	 * 该方法将阻塞当前线程
	 */
	R execSync(T request);

	/**
	 * 异步访问
	 * 结果由 handler 回调处理
	 * @param handler 处理器
	 */
	void exec(T request, RequestHandler<T, R> handler);
	/**
	 * The flag decides whether a result already fetched for this request is also discarded.
	 */
	void abort(T request, RequestHandler<T, R> handler, boolean discardPrefetchedResult);

}
