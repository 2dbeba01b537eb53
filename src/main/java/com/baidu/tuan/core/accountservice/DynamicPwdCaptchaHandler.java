package com.baidu.tuan.core.accountservice;

/**
 * 动态密码验证码处理器接口
 *
 */
public interface DynamicPwdCaptchaHandler extends DynamicPwdHandler {

	/**
	 * 需要验证码时触发
	 */
	void onCaptchaRequired();

}
