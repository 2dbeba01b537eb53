/*
 * Result of an API call with a code that defaults to -1, a data string and a type that defaults to
 * 1.
 */
package com.baidu.rigel.api2;

public class ApiResponse {
	private int code = -1;
	private String data;
	@SuppressWarnings("unused")
	private long timestamp = 0;
	protected String message = "";
	protected int type = 1;

	public ApiResponse() {
	}
	
	public ApiResponse(int code) {
		this.code = code;
	}
	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getCode() {
		return code;
	}	
	
	public int getType() {
		return type;
	}

	/**
	 * Both checks must pass, so a response whose code was never set (still -1) reads as failure.
	 */
	public boolean isSuccess() {
		return code == 200 && type == 1;
	}
}
