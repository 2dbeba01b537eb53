package com.baidu.tuan.core.accountservice;

/**
 * 登录监听器
 *
 */
public interface LoginListener {

	/**
	 * 登录成功时的回调
	 * @param sender 账户状态变更的发送者 使用代表账户信息
	 */
	void onLoginSuccess(AccountService sender);

	/**
	 * 登录失败时的回调
	 * @param sender 账户状态变更的发送者 使用代表账户信息
	 */
	void onLoginFailed(AccountService sender);

}
