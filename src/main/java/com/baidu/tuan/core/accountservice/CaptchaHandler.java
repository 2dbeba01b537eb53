package com.baidu.tuan.core.accountservice;

import android.graphics.Bitmap;

/**
 * 验证码处理器接口
 */
public interface CaptchaHandler {

	/**
	 * 获取验证码成功时触发
	 * @param bitmap 验证码图片
	 */
	void onSuccess(Bitmap bitmap);

	/**
	 * 获取验证码失败时触发
	 * @param errorNo 错误码
	 * @param errorMsg 错误消息
	 */
	void onFailed(long errorNo, String errorMsg);

}
