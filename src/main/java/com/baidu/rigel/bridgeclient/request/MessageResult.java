/*
 * Result carrying the data string of a successful reply; it starts as an empty string rather than
 * null.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.BaseResult;

public class MessageResult extends BaseResult {
	private String data = "";
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}

}
