package com.baidu.tuan.core.accountservice;

/**
 * 账户状态监听器
 *
 */
public interface AccountListener {

	/**
	 * 账户状态变更时的回调
	 * @param sender 账户状态变更的发送者 使用代表账户信息
	 */
	void onAccountChanged(AccountService sender);

}
