/*
 * Callbacks for the lifecycle of one request: its start, its progress as total and current counts,
 * and then its failure or finish, with the response passed to those last two.
 */
package com.baidu.tuan.core.dataservice;

/**
 * 网络请求的回调集合
 *
 */
public interface RequestHandler<T extends Request, R extends Response> {

	public void onRequestStart(T request);
	public void onRequestProgress(T request, int totalProgress, int currentProgress);
	public void onRequestFailed(T request, R response);
	public void onRequestFinish(T request, R response);

}
