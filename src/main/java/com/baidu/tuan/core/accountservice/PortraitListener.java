package com.baidu.tuan.core.accountservice;

/**
 * 头像修改监听器
 *
 */
public interface PortraitListener {

	/**
	 * 头像修改成功时的回调
	 */
	void onSuccess(PortraitResult result);

	/**
	 * 头像修改失败时的回调
	 */
	void onFailed(PortraitResult result);

}
