/*
 * Result of a portrait change request, holding a result code and message that the constructor
 * fills in and that stay public and writable.
 */
package com.baidu.tuan.core.accountservice;

/**
 * 头像修改请求结果
 *
 */
public class PortraitResult {

	/**
	 * 结果消息
	 */
	public String resultMsg;

	/**
	 * 结果码
	 */
	public int resultCode;

	public PortraitResult(int resultCode, String resultMsg) {
		this.resultMsg = resultMsg;
		this.resultCode = resultCode;
	}

}
