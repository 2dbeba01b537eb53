package com.baidu.tuan.core.accountservice;

/**
 * 动态密码处理器接口
 *
 */
public interface DynamicPwdHandler {

	/**
	 * 下发动态密码成功时触发
	 */
	void onSuccess();

	/**
	 * 下发动态密码失败时触发
	 * @param errorNo 错误码
	 * @param errorMsg 错误消息
	 */
	void onFailed(long errorNo, String errorMsg);

}
